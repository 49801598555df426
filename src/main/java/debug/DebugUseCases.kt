/*
 * Holds the debug data store and an Android context for debug actions.
 */
package debug

import android.content.Context

class DebugUseCases(
    private val debugDataStore: DebugDataStore,
    private val context: Context,
)
