package design.theme

/**
 * The muted value is private, so code outside this class can only pass it in, never read it.
 */
class ExtendedColors(
    val success: Long,
    val warning: Long,
    val danger: Long,
    val info: Long,
    private val muted: Long
)
