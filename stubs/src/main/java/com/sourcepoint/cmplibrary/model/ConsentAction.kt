// Stand-in for the Sourcepoint CMP SDK: an action the user took in a consent message.
package com.sourcepoint.cmplibrary.model

class ConsentAction(
    val customActionId: String? = null,
)
