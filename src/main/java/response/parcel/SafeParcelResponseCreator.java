/*
 * Rebuilds a SafeParcelResponse from a Parcel: validateObjectHeader gives the end position k, then
 * each field header is read and dispatched by id until the position reaches k. Field 1 is read as
 * an int, 2 as a nested Parcel and 3 as a zan through zan.CREATOR; other ids are skipped. Fields
 * may arrive in any order, absent ones stay 0 or null, and a repeated one keeps its last value.
 */
package response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zan;

import safeparcel.ParcelReader;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int k = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        Parcel parcel2 = null;
        zan zan = null;
        while (parcel.dataPosition() < k) {
            int i = ParcelReader.readHeader(parcel);
            int i2 = ParcelReader.getFieldId(i);
            if (i2 == 1) {
                j = ParcelReader.readInt(parcel, i);
            } else if (i2 == 2) {
                parcel2 = ParcelReader.createParcel(parcel, i);
            } else if (i2 != 3) {
                ParcelReader.skipUnknownField(parcel, i);
            } else {
                zan = ParcelReader.createParcelable(parcel, i, zan.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, k);
        return new SafeParcelResponse(j, parcel2, zan);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SafeParcelResponse[i];
    }
}
