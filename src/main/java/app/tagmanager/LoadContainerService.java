/*
 * Binder interface for a service that logs events, loads a container and reports through a
 * callback, stops, and sets or clears a preview.
 */
package app.tagmanager;

import android.os.Bundle;
import android.os.IInterface;

public interface LoadContainerService extends IInterface {
    void logEvent(String origin, Bundle params, String name, long timestampMillis, boolean clear);

    void loadContainer(String fileName, String containerName,
                       String defaultFile, LoadContainerCallback callback);

    void stop();

    void clearPreview();

    void setPreview(String uriPath, String containerName, String viewName);
}
