// Stand-in for the Sourcepoint CMP SDK: the controller handed along with a native message. The
// stand-in shows no messages, so it has no members.
package com.sourcepoint.cmplibrary

interface NativeMessageController
