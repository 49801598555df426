// Stand-in for the Sourcepoint CMP SDK: a native consent message. The stand-in shows no messages.
package com.sourcepoint.cmplibrary.core.nativemessage

class MessageStructure
