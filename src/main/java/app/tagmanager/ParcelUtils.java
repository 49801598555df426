package app.tagmanager;

import android.os.Parcel;

/**
 * Flags are written to parcels as ints.
 */
final class ParcelUtils {
    private ParcelUtils() {
    }

    static void writeFlag(Parcel parcel, boolean flag) {
        parcel.writeInt(flag ? 1 : 0);
    }

    static boolean readFlag(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
