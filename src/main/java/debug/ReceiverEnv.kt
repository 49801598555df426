/*
 * Lists the Chromecast receiver environments; names holds them in declaration order.
 */
package debug

enum class ReceiverEnv {
    Production,
    Beta,
    Dev,
    ;

    companion object {
        val names: List<String> = entries.map { it.name }
    }
}
