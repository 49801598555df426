package app.tagmanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.common.Validation;

/**
 * Helper class for constructing batches of payloads from a list of hits which
 * may be too large to send as a single unit.
 */
final class PayloadBatcher {
    private ByteArrayOutputStream buffer;
    private int hitCount;
    private final HitFormatter host;

    public PayloadBatcher(HitFormatter host) {
        this.host = host;
        this.buffer = new ByteArrayOutputStream();
    }

    /**
     * @return a single payload containing all of the successfully formatted
     *         hits accumulated by previous calls to tryAdd since construction.
     */
    public final byte[] toByteArray() {
        return buffer.toByteArray();
    }

    /**
     * Attempts to add |hit| to the current batch of hits.
     *
     * @param hit the hit to add.
     * @return true if |hit| was added to the current batch or rejected as a
     *         failure to format the hit or exceeding the single hit size
     *         limit. Otherwise, returns false if adding |hit| would exceed
     *         batch limits.
     */
    public final boolean tryAdd(Hit hit) {
        Validation.checkNotNull(hit);

        // Checked before formatting, so a full batch rejects further hits without formatting them.
        if (hitCount + 1 > Limits.maxHitsPerBatch()) {
            return false;
        }
        String formattedHit = host.format(hit, false);
        // Returns true for an unformattable hit so it counts as handled rather than as a reason to
        // close the batch; hitCount is not increased.
        if (formattedHit == null) {
            // Ignore formatting error on individual hits.
            host.getErrorReporter().reportHit(hit, "Error formatting hit");
            return true;
        }
        byte[] bytes = formattedHit.getBytes();
        int length = bytes.length;

        if (length > Limits.maxHitSize()) {
            host.getErrorReporter().reportHit(hit, "Hit size exceeds the maximum size limit");
            return true;
        }
        // A separator byte is only needed between hits. For example, with 90 buffered bytes, a
        // 10-byte hit and a limit of 100, 10 + 1 + 90 = 101, so the hit is refused.
        int separatorSize = buffer.size() > 0 ? 1 : 0;
        if (length + separatorSize + buffer.size() > Config.maxBatchSize.get()) {
            return false;
        }
        try {
            if (buffer.size() > 0) {
                buffer.write(HitFormatter.SEPARATOR);
            }
            buffer.write(bytes);
        } catch (IOException ex) {
            // The hit is dropped after being reported and is not counted.
            host.error("Failed to write payload when batching hits", ex);
            return true;
        }
        hitCount++;
        return true;
    }

    /**
     * Get the hit count.
     *
     * @return hit count of this batch
     */
    public final int getHitCount() {
        return hitCount;
    }
}
