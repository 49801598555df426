package app.preferences2

import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.InputStream

class PreferencesSerializer {
    companion object {
        fun parseFrom(input: InputStream): P1.d_2 {
            return try {
                P1.d_2.c0(input)
            } catch (e: InvalidProtocolBufferException) {
                // Malformed input is rethrown as L1.c_2, keeping the protobuf exception as its
                // cause.
                throw L1.c_2("Unable to parse preferences proto.", e)
            }
        }
    }
}
