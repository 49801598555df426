/*
 * Serializes a Joda DateTime as a single long holding epoch milliseconds and rebuilds it from that
 * long.
 */
package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import org.joda.time.DateTime

class DateTimeSerializer2: KSerializer<DateTime> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("DateTime", PrimitiveKind.LONG)
    /**
     * Only the instant is stored, so the rebuilt DateTime uses the default time zone; for example,
     * 0 decodes to the epoch in the local zone.
     */
    override fun deserialize(decoder: Decoder) = DateTime(decoder.decodeLong())
    override fun serialize(encoder: Encoder, value: DateTime) = encoder.encodeLong(value.millis)

}
