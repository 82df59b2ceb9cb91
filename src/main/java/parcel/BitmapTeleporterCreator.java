/*
 * Reads a BitmapTeleporter from a Parcel laid out as a header-delimited record. The object header
 * gives the end position, and the loop reads one field header at a time until the data position
 * reaches it. The field id from each header picks the target: 1 and 3 are ints, 2 is a
 * ParcelFileDescriptor, and any other id is passed to skipUnknownField. Fields may arrive in any
 * order, and a missing one keeps its default of 0 or null.
 */
package parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

import safeparcel.ParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int expiredBitmapTeleporterVersion = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        int notExpiredBitmapTeleporterVersion = 0;
        while (parcel.dataPosition() < end) {
            int flags = ParcelReader.readHeader(parcel);
            int dest = ParcelReader.getFieldId(flags);
            if (dest == 1) {
                expiredBitmapTeleporterVersion = ParcelReader.readInt(parcel, flags);
            } else if (dest != 2) {
                if (dest != 3) {
                    ParcelReader.skipUnknownField(parcel, flags);
                } else {
                    notExpiredBitmapTeleporterVersion = ParcelReader.readInt(parcel, flags);
                }
            } else {
                parcelFileDescriptor = ParcelReader.createParcelable(parcel, flags, ParcelFileDescriptor.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // The constructor takes the values in field id order, 1, 2, 3.
        return new BitmapTeleporter(expiredBitmapTeleporterVersion, parcelFileDescriptor, notExpiredBitmapTeleporterVersion);
    }

    @Override
    public Object[] newArray(int size) {
        return new BitmapTeleporter[size];
    }
}
