/*
 * Rebuilds a zan from a Parcel with the same header loop, written here as a switch: field 1 is an
 * int, 2 a typed list of zal through zal.CREATOR, 3 a String, and any other id is skipped.
 * Together with the other creators this forms a chain in which a SafeParcelResponse carries a zan,
 * whose list holds zal entries, each with its own list of zam.
 */
package response.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zan;

import java.util.ArrayList;

import safeparcel.ParcelReader;

public final class ZanParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int k = ParcelReader.validateObjectHeader(parcel);
        int j = 0;
        String str = null;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < k) {
            int i = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(i)) {
                default:
                    ParcelReader.skipUnknownField(parcel, i);
                    break;
                case 1:
                    j = ParcelReader.readInt(parcel, i);
                    break;
                case 2:
                    arrayList = ParcelReader.createTypedList(parcel, i, zal.CREATOR);
                    break;
                case 3:
                    str = ParcelReader.createString(parcel, i);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, k);
        // Unlike zal, the list comes before the string in the constructor, following field ids 2
        // and 3.
        return new zan(j, arrayList, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zan[i];
    }
}
