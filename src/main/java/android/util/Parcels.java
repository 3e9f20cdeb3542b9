/*
 * Writes and reads a SparseArray of Parcelables to a Parcel as a count followed by key/value
 * pairs. Reads must follow the same order and use a class loader that can load the values.
 */
package android.util;

import android.os.Parcel;
import android.os.Parcelable;

public final class Parcels {

    public final static <T extends Parcelable> void writeSparseArray(Parcel dest, SparseArray<T> val, int flags) {
        if (val == null) {
            // -1 marks a null array so that readSparseArray returns null, distinct from an empty
            // array, which is written as 0.
            dest.writeInt(-1);
        } else {
            final int N = val.size();
            dest.writeInt(N);
            int i = 0;
            while (i < N) {
                dest.writeInt(val.keyAt(i));
                dest.writeParcelable(val.valueAt(i), flags);
                i++;
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final static <T extends Parcelable> SparseArray<T> readSparseArray(Parcel source, ClassLoader loader) {
        int N = source.readInt();
        SparseArray<T> sa = null;
        if (N >= 0) {
            sa = new SparseArray<T>(N);
            while (N > 0) {
                int key = source.readInt();
                T value = (T) source.readParcelable(loader);
                // append suits keys that arrive in ascending order, which is the order keyAt wrote
                // them in.
                sa.append(key, value);
                N--;
            }
        }
        return sa;
    }

    private Parcels() {
    }
}
