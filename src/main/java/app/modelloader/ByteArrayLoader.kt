/*
 * Wraps a byte array in a ByteBuffer backed by that same array, without copying.
 */
package app.modelloader

import java.nio.ByteBuffer

import coil.request.Options

class ByteArrayLoader : ModelLoader<ByteArray, ByteBuffer> {

    override fun load(data: ByteArray, options: Options): ByteBuffer {
        return ByteBuffer.wrap(data)
    }
}
