/*
 * Rebuilds a zal from a Parcel with the same header loop: it reads until the end position from
 * validateObjectHeader, taking field 1 as an int, 2 as a String and 3 as a typed list of zam
 * through zam.CREATOR, and it skips other ids. The constructor receives the values in field order,
 * and a field that is missing stays 0 or null.
 */
package response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public final class ZalParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int k = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        String str = null;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < k) {
            int i = ParcelReader.readHeader(parcel);
            int i2 = ParcelReader.getFieldId(i);
            if (i2 == 1) {
                j = ParcelReader.readInt(parcel, i);
            } else if (i2 == 2) {
                str = ParcelReader.createString(parcel, i);
            } else if (i2 != 3) {
                ParcelReader.skipUnknownField(parcel, i);
            } else {
                arrayList = ParcelReader.createTypedList(parcel, i, zam.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, k);
        return new zal(j, str, arrayList);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zal[i];
    }
}
