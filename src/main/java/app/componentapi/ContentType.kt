/*
 * Lists the content kinds; toString returns each kind's lowercase value string instead of the
 * constant name.
 */
package app.componentapi

enum class ContentType(val value: String) {
    VIDEO("video"),
    STREAM("stream"),
    PODCAST("podcast"),
    CHANNEL("channel"),
    PLAN("plan"),
    NONE("none");

    override fun toString() = value
}
