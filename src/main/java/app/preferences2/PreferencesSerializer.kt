/*
 * Parses a DataStore preference map from a stream and reports malformed protobuf data as a
 * CorruptionException.
 */
package app.preferences2

import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.PreferencesProto
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException
import java.io.InputStream

class PreferencesSerializer {
    companion object {
        /**
         * Only InvalidProtocolBufferException is translated; any other exception from the stream
         * passes through unchanged.
         */
        fun parseFrom(input: InputStream): PreferencesProto.PreferenceMap {
            return try {
                PreferencesProto.PreferenceMap.parseFrom(input)
            } catch (e: InvalidProtocolBufferException) {
                // Malformed input is rethrown as CorruptionException, keeping the protobuf exception as its
                // cause.
                throw CorruptionException("Unable to parse preferences proto.", e)
            }
        }
    }
}
