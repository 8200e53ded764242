/*
 * Writes tagged fields into an Android Parcel so that each value is preceded by a header int
 * carrying a field id and a byte size. Fixed-size values (boolean, int, float, long, double) use a
 * single header with the size in its upper 16 bits. Variable-size values (arrays, strings,
 * bundles, binders, nested parcelables) write a placeholder length and then backfill it once the
 * payload is written. The beginVariableHeader/endVariableHeader pair shares only the Parcel's data
 * position, so every begin must be matched by an end before another backfill resumes.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter {

    /**
     * Opens the outer envelope for a whole object under the fixed id 20293 and returns the payload
     * start; that value must be passed unchanged to endHeader after all fields are written.
     */
    public static int beginHeader(Parcel parcel) {
        return beginVariableHeader(parcel, 20293);
    }

    /**
     * Backfills the envelope length. Any fields written after this call fall outside the recorded
     * size.
     */
    public static void endHeader(Parcel parcel, int i) {
        endVariableHeader(parcel, i);
    }

    /**
     * The boolean becomes a 4-byte int 1 or 0. For example, id 3 produces the header 3 | (4 << 16)
     * = 0x00040003.
     */
    public static void writeBoolean(Parcel parcel, int i, boolean z) {
        writeSizedHeader(parcel, i, 4);
        parcel.writeInt(z ? 1 : 0);
    }

    /**
     * For a null value, nothing is written unless z is true, in which case a zero-size header
     * records the id with an empty field. The other nullable writers below follow the same rule.
     */
    public static void writeBundle(Parcel parcel, int i, Bundle bundle, boolean z) {
        if (bundle == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeBundle(bundle);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeByteArray(Parcel parcel, int i, byte[] bArr, boolean z) {
        if (bArr == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeByteArray(bArr);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeDouble(Parcel parcel, int i, double d) {
        writeSizedHeader(parcel, i, 8);
        parcel.writeDouble(d);
    }

    public static void writeFloat(Parcel parcel, int i, float f) {
        writeSizedHeader(parcel, i, 4);
        parcel.writeFloat(f);
    }

    public static void writeFloatArray(Parcel parcel, int i, float[] fArr, boolean z) {
        if (fArr == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeFloatArray(fArr);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeBinder(Parcel parcel, int i, IBinder iBinder, boolean z) {
        if (iBinder == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeStrongBinder(iBinder);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeInt(Parcel parcel, int i, int i2) {
        writeSizedHeader(parcel, i, 4);
        parcel.writeInt(i2);
    }

    public static void writeIntArray(Parcel parcel, int i, int[] iArr, boolean z) {
        if (iArr == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeIntArray(iArr);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeLong(Parcel parcel, int i, long j) {
        writeSizedHeader(parcel, i, 8);
        parcel.writeLong(j);
    }

    /**
     * A non-null Long is written as a fixed 8-byte field, like writeLong, rather than through a
     * variable header.
     */
    public static void writeLongObject(Parcel parcel, int i, Long l, boolean z) {
        if (l == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        writeSizedHeader(parcel, i, 8);
        parcel.writeLong(l.longValue());
    }

    public static void writeParcel(Parcel parcel, int i, Parcel parcel2, boolean z) {
        if (parcel2 == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        // Copies every byte of parcel2, from offset 0 to its dataSize, regardless of parcel2's
        // current read position.
        parcel.appendFrom(parcel2, 0, parcel2.dataSize());
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeParcelable(Parcel parcel, int i, Parcelable parcelable, int i2, boolean z) {
        if (parcelable == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        // The i2 flags are handed straight to the object's own writeToParcel.
        parcelable.writeToParcel(parcel, i2);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeString(Parcel parcel, int i, String str, boolean z) {
        if (str == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeString(str);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeStringArray(Parcel parcel, int i, String[] strArr, boolean z) {
        if (strArr == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeStringArray(strArr);
        endVariableHeader(parcel, beginVariableHeader);
    }

    public static void writeStringList(Parcel parcel, int i, List<String> list, boolean z) {
        if (list == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        parcel.writeStringList(list);
        endVariableHeader(parcel, beginVariableHeader);
    }

    /**
     * Layout is an element count followed by each element. A null element is written as a single 0
     * int, and any other element is length-prefixed by writeParcelableItem using the i2 flags.
     */
    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int i, T[] tArr, int i2, boolean z) {
        if (tArr == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        int length = tArr.length;
        parcel.writeInt(length);
        for (int i3 = 0; i3 < length; i3++) {
            T t = tArr[i3];
            if (t == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableItem(parcel, t, i2);
            }
        }
        endVariableHeader(parcel, beginVariableHeader);
    }

    /**
     * Same layout as writeParcelableArray, but every element is written with flags 0.
     */
    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int i, List<T> list, boolean z) {
        if (list == null) {
            if (z) {
                writeSizedHeader(parcel, i, 0);
            }
            return;
        }
        int beginVariableHeader = beginVariableHeader(parcel, i);
        int size = list.size();
        parcel.writeInt(size);
        for (int i2 = 0; i2 < size; i2++) {
            Parcelable parcelable = (Parcelable) list.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableItem(parcel, parcelable, 0);
            }
        }
        endVariableHeader(parcel, beginVariableHeader);
    }

    /**
     * Setting the upper 16 bits to all ones marks the size as stored in the next int, which starts
     * as 0. The returned position is just after that placeholder, where the payload begins.
     */
    private static int beginVariableHeader(Parcel parcel, int i) {
        parcel.writeInt(i | 0xffff0000);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Length is the payload bytes since the start position. It is written at start - 4, the
     * placeholder, and the position is then restored to the end. Example: start 108 and current
     * 120 give 12 written at 104.
     */
    private static void endVariableHeader(Parcel parcel, int i) {
        int dataPosition = parcel.dataPosition();
        int i2 = dataPosition - i;
        parcel.setDataPosition(i - 4);
        parcel.writeInt(i2);
        parcel.setDataPosition(dataPosition);
    }

    /**
     * Packs the id into the low 16 bits and the size into the high 16 bits. An id above 0xFFFF
     * would overlap the size bits.
     */
    private static void writeSizedHeader(Parcel parcel, int i, int i2) {
        parcel.writeInt(i | (i2 << 16));
    }

    /**
     * The int written as 1 is only a placeholder. After the object is written, it is overwritten
     * with the object's byte count (end minus the position after the placeholder), and the
     * position returns to the end.
     */
    private static <T extends Parcelable> void writeParcelableItem(Parcel parcel, T t, int i) {
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(1);
        int dataPosition2 = parcel.dataPosition();
        t.writeToParcel(parcel, i);
        int dataPosition3 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }
}
