package app.modelloader

import java.nio.ByteBuffer

import w4.m_2

class ByteArrayLoader : ModelLoader<ByteArray, ByteBuffer> {

    override fun load(data: ByteArray, options: m_2): ByteBuffer {
        // The buffer is backed by the array, so later changes to the array show through it.
        return ByteBuffer.wrap(data)
    }
}
