/*
 * Reads a DataHolder from a header-delimited Parcel record, one field at a time until the end
 * position from the object header. Ids 1 to 4 give the column names, the CursorWindow array, the
 * status code and a Bundle, and id 1000 gives the version code. Unrecognised ids are skipped, and
 * fields not present keep 0 or null. The holder is built from the collected values, and K0 is
 * called on it before it is returned.
 */
package parcel;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import safeparcel.ParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String[] columns = null;
        CursorWindow[] windows = null;
        Bundle bundle = null;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    columns = ParcelReader.createStringArray(parcel, header);
                    break;
                case 2:
                    windows = ParcelReader.createTypedArray(parcel, header, CursorWindow.CREATOR);
                    break;
                case 3:
                    statusCode = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    bundle = ParcelReader.createBundle(parcel, header);
                    break;
                case 1000:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Constructor order differs from field id order: the status code, field 3, comes after the
        // windows and before the bundle, and the version code, field 1000, comes first.
        DataHolder dataHolder = new DataHolder(versionCode, columns, windows, statusCode, bundle);
        dataHolder.K0();
        return dataHolder;
    }

    @Override
    public Object[] newArray(int size) {
        return new DataHolder[size];
    }
}
