package app.preferences2

import android.content.Context
import java.io.File

fun Context.preferencesFile(name: String): File {
    // The file name is the given name plus ".preferences_pb", so "settings" becomes
    // "settings.preferences_pb".
    return K1.a_2.a(this, "$name.preferences_pb")
}
