/*
 * Receiving side for the same descriptor. For transaction 1 it reads the flag and then the string,
 * in the proxy's write order, and passes them to the subclass's onContainerLoaded. Any other code
 * returns false.
 */
package app.tagmanager;

import android.os.Parcel;

/**
 * Binder stub for the load container callback.
 *
 */
public abstract class LoadContainerCallbackStub extends BinderStub implements LoadContainerCallback {
    public LoadContainerCallbackStub() {
        super("com.google.android.gms.tagmanager.internal.ITagManagerLoadContainerCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int transaction, Parcel in, Parcel out, int flags) {
        if (transaction == 1) {
            boolean success = ParcelUtils.readFlag(in);
            String status = in.readString();
            onContainerLoaded(success, status);
            return true;
        } else {
            return false;
        }
    }
}
