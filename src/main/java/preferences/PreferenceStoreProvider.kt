package preferences

import L1.h_2
import M1.b_2
import P1.a_2
import Q1.e_2
import Q1.f_2
import Q1.g_2
import android.content.Context

class PreferenceStoreProvider {
    fun createPreferenceStore(appContext: Context): h_2<f_2> {
        // Corrupt data is replaced with g_2.a(); changing "app_preferences" reads a different
        // file.
        return e_2.a.c(
            corruptionHandler = b_2 { g_2.a() },
            produceFile = { a_2.a(appContext, "app_preferences") },
        )
    }
}
