/*
 * Regex matching exactly one whitespace character at a time, newlines included.
 */
package app.seek

val whitespaceRegex = "\\s|\\n".toRegex()
