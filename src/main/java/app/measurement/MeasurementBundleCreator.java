/*
 * Rebuilds zzam from a Parcel by reading tags until the bound from a3_2.A, taking tag 1 through
 * a3_2.b as the Bundle and passing others to a3_2.z.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_common.a3_2;
import com.google.android.gms.measurement.internal.zzam;

/// @brief Parcelable creator for zzam
public final class MeasurementBundleCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = a3_2.A(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // The char cast keeps the low 16 bits, so 0x00040001 matches 1; without a match the
            // Bundle stays null.
            if (((char) readInt) != 1) {
                a3_2.z(readInt, parcel);
            } else {
                bundle = a3_2.b(readInt, parcel);
            }
        }
        a3_2.m(end, parcel);
        return new zzam(bundle);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zzam[i];
    }
}
