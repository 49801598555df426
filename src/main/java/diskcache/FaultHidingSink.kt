package diskcache

import java.io.IOException
import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * Swallows I/O failures and reports each to [onException]. Once a failure has happened, further
 * writes are skipped.
 */
class FaultHidingSink(delegate: Sink, private val onException: (IOException) -> Unit) :
  ForwardingSink(delegate) {
  /**
   * Set by a failure in close, flush or write, and never cleared, so one failure stops all later
   * writes.
   */
  private var failed: Boolean = false

  override fun close() {
    try {
      super.close()
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }

  override fun flush() {
    try {
      super.flush()
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }

  override fun write(source: Buffer, byteCount: Long) {
    if (failed) {
      // The bytes are still removed from the source, as a completed write would, so the caller's
      // buffer does not keep growing.
      source.skip(byteCount)
      return
    }
    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      failed = true
      onException(e)
    }
  }
}
