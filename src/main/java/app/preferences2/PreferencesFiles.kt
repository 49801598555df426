/*
 * Maps a preferences name to its DataStore file by adding the .preferences_pb suffix.
 */
package app.preferences2

import android.content.Context
import androidx.datastore.dataStoreFile
import java.io.File

fun Context.preferencesFile(name: String): File {
    return dataStoreFile("$name.preferences_pb")
}
