/*
 * Pairs each client app constant with its fixed string in clientValue.
 */
package analytics.heartbeat

enum class ClientApp(val clientValue: String) {
    AndroidRuutu("ruutu_android"),
    AndroidSyvolix("syvolix_android"),
    Other("_")
}
