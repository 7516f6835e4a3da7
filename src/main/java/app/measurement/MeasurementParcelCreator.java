/*
 * Rebuilds a zzt object from a Parcel by reading tagged fields one after another until the
 * position returned by a3_2.A. Each field's value goes into a local chosen by its field number,
 * and all locals are passed to the zzt constructor in one call at the end. A field that never
 * appears keeps the default set before the loop. newArray supplies typed arrays for the Parcelable
 * machinery.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_common.a3_2;
import com.google.android.gms.measurement.internal.zzt;

import java.util.ArrayList;

public final class MeasurementParcelCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the position the loop reads up to; it is also handed to a3_2.m after the loop.
        int end = a3_2.A(parcel);
        long longField6 = 0;
        long longField7 = 0;
        long longField14 = 0;
        long longField22 = 0;
        long longField29 = 0;
        long longField34 = 0;
        long longField37 = 0;
        long longField39 = 0;
        long longField40 = 0;
        long longField42 = 0;
        boolean booleanField10 = false;
        int intField15 = 0;
        boolean booleanField18 = false;
        boolean booleanField28 = false;
        int intField32 = 0;
        int intField38 = 0;
        boolean booleanField41 = false;
        // Fields 25, 26, 31 and 36 start non-null, unlike the other strings, so the constructor
        // gets a non-null value for them even when the parcel has none of them.
        String stringField25 = "";
        String stringField26 = stringField25;
        String stringField31 = stringField26;
        String stringField36 = stringField31;
        String stringField2 = null;
        String stringField3 = null;
        String stringField4 = null;
        String stringField5 = null;
        String stringField8 = null;
        String stringField12 = null;
        Boolean booleanField21 = null;
        ArrayList listField23 = null;
        String stringField27 = null;
        String stringField35 = null;
        // These defaults are not zero: field 30 starts at 100, fields 9 and 16 at true, and field
        // 11 at Integer.MIN_VALUE widened to long. Each holds only while its field is absent from
        // the parcel.
        int intField30 = 100;
        boolean booleanField9 = true;
        boolean booleanField16 = true;
        long longField11 = Integer.MIN_VALUE;
        while (parcel.dataPosition() < end) {
            // Each field begins with an int header, and casting it to char keeps its low 16 bits
            // as the field number; a header of 0x00080005 selects case 5.
            int header = parcel.readInt();
            switch ((char) header) {
                case 2:
                    stringField2 = a3_2.h(header, parcel);
                    break;
                case 3:
                    stringField3 = a3_2.h(header, parcel);
                    break;
                case 4:
                    stringField4 = a3_2.h(header, parcel);
                    break;
                case 5:
                    stringField5 = a3_2.h(header, parcel);
                    break;
                case 6:
                    longField6 = a3_2.w(header, parcel);
                    break;
                case 7:
                    longField7 = a3_2.w(header, parcel);
                    break;
                case 8:
                    stringField8 = a3_2.h(header, parcel);
                    break;
                case 9:
                    booleanField9 = a3_2.o(header, parcel);
                    break;
                case 10:
                    booleanField10 = a3_2.o(header, parcel);
                    break;
                case 11:
                    longField11 = a3_2.w(header, parcel);
                    break;
                case 12:
                    stringField12 = a3_2.h(header, parcel);
                    break;
                case 14:
                    longField14 = a3_2.w(header, parcel);
                    break;
                case 15:
                    intField15 = a3_2.u(header, parcel);
                    break;
                case 16:
                    booleanField16 = a3_2.o(header, parcel);
                    break;
                case 18:
                    booleanField18 = a3_2.o(header, parcel);
                    break;
                // Field 21 is a nullable Boolean. A result of 0 from a3_2.y gives null. Otherwise
                // a3_2.C is called with that result and 4 before an int is read, and any non-zero
                // int becomes TRUE.
                case 21:
                    int y = a3_2.y(header, parcel);
                    if (y == 0) {
                        booleanField21 = null;
                        break;
                    } else {
                        a3_2.C(parcel, y, 4);
                        booleanField21 = parcel.readInt() != 0 ? Boolean.TRUE : Boolean.FALSE;
                        break;
                    }
                case 22:
                    longField22 = a3_2.w(header, parcel);
                    break;
                case 23:
                    listField23 = a3_2.j(header, parcel);
                    break;
                case 25:
                    stringField25 = a3_2.h(header, parcel);
                    break;
                case 26:
                    stringField26 = a3_2.h(header, parcel);
                    break;
                case 27:
                    stringField27 = a3_2.h(header, parcel);
                    break;
                case 28:
                    booleanField28 = a3_2.o(header, parcel);
                    break;
                case 29:
                    longField29 = a3_2.w(header, parcel);
                    break;
                case 30:
                    intField30 = a3_2.u(header, parcel);
                    break;
                case 31:
                    stringField31 = a3_2.h(header, parcel);
                    break;
                case 32:
                    intField32 = a3_2.u(header, parcel);
                    break;
                case 34:
                    longField34 = a3_2.w(header, parcel);
                    break;
                case 35:
                    stringField35 = a3_2.h(header, parcel);
                    break;
                case 36:
                    stringField36 = a3_2.h(header, parcel);
                    break;
                case 37:
                    longField37 = a3_2.w(header, parcel);
                    break;
                case 38:
                    intField38 = a3_2.u(header, parcel);
                    break;
                case 39:
                    longField39 = a3_2.w(header, parcel);
                    break;
                case 40:
                    longField40 = a3_2.w(header, parcel);
                    break;
                case 41:
                    booleanField41 = a3_2.o(header, parcel);
                    break;
                case 42:
                    longField42 = a3_2.w(header, parcel);
                    break;
                // Field numbers without a case here, such as 13, 17, 19 or 33, go to a3_2.z and
                // change no local.
                default:
                    a3_2.z(header, parcel);
                    break;
            }
        }
        // Called with the end position after the loop and before the object is built.
        a3_2.m(end, parcel);
        // Arguments follow ascending field number; numbers 13, 17, 19, 20, 24 and 33 have none.
        // The order must line up with the zzt constructor's parameters by position, and swapping
        // two arguments of the same type would still compile.
        return new zzt(stringField2, stringField3, stringField4, stringField5, longField6, longField7, stringField8, booleanField9, booleanField10, longField11, stringField12, longField14, intField15, booleanField16, booleanField18, booleanField21, longField22, listField23, stringField25, stringField26, stringField27, booleanField28, longField29, intField30, stringField31, intField32, longField34, stringField35, stringField36, longField37, intField38, longField39, longField40, booleanField41, longField42);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Returns an array of the given length with every slot null.
        return new zzt[i];
    }
}
