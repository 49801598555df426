// Stand-in for the Sourcepoint CMP SDK: the tab a privacy manager opens on.
package com.sourcepoint.cmplibrary.model

enum class PMTab {
    DEFAULT,
}
