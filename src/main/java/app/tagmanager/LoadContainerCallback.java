package app.tagmanager;

import android.os.IInterface;

/**
 * Told when a container has loaded, and with what status.
 */
public interface LoadContainerCallback extends IInterface {
    void onContainerLoaded(boolean success, String status);
}
