package app.tagmanager;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface ResultCallback {
    /**
     * Called with the result once it is available.
     */
    void onResult(Result result);
}
