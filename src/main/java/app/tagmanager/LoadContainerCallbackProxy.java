/*
 * Sending side of the load-container callback binder. onContainerLoaded writes the success flag
 * and then the status string, and sends them as transaction 1, the order the matching stub reads
 * back.
 */
package app.tagmanager;

import android.os.IBinder;
import android.os.Parcel;

/**
 * Binder proxy for the load container callback.
 *
 */
public final class LoadContainerCallbackProxy extends BinderProxy implements LoadContainerCallback {

    LoadContainerCallbackProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback");
    }

    @Override
    public final void onContainerLoaded(boolean success, String status) {
        Parcel data = obtainParcel();
        ParcelUtils.writeFlag(data, success);
        data.writeString(status);
        transact(1, data);
    }
}
