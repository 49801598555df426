/*
 * Declares an action that is itself a ConsentState and carries the config for loading the privacy
 * manager.
 */
package app.consent3

internal sealed class ConsentAction2 : ConsentState() {
    data class LoadPM(val cmpConfig: InternalCmpConfig) : ConsentAction2()
}
