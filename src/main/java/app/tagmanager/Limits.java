package app.tagmanager;

/**
 * Size limits of hits and batches.
 */
public final class Limits {
    private Limits() {
    }

    static int maxHitsPerBatch() {
        return 20;
    }

    static int maxHitSize() {
        return 8 * 1024;
    }
}
