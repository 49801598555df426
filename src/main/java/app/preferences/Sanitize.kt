package app.preferences

private val emailPattern = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
private val tokenPattern = Regex("[A-Za-z0-9_-]{10,}\\.[A-Za-z0-9_-]{10,}\\.[A-Za-z0-9_-]{10,}")

/** The most Firebase Analytics keeps of a parameter value. */
private const val MAX_VALUE_LENGTH = 100

/**
 * Makes a log message fit to be sent to analytics: e-mail addresses and tokens are masked, and the
 * text is cut to the length an analytics parameter can hold.
 */
fun String.sanitize(): String =
    replace(emailPattern, "<email>")
        .replace(tokenPattern, "<token>")
        .take(MAX_VALUE_LENGTH)
