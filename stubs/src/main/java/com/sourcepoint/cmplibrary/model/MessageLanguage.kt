// Stand-in for the Sourcepoint CMP SDK: the language consent messages are asked in.
package com.sourcepoint.cmplibrary.model

enum class MessageLanguage {
    FINNISH,
}
