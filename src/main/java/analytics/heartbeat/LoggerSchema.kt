/*
 * Holds one schema constant, whose rootObject string is "logger".
 */
package analytics.heartbeat

enum class LoggerSchema(val rootObject: String) {
    LoggerIniSchema("logger")
}
