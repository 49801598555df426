/*
 * Compose State whose boolean value is fixed at construction.
 */
package app.text

import androidx.compose.runtime.State

internal class BooleanValue(override val value: Boolean) : State<Boolean>
