package unnamed;

import java.util.Arrays;

/**
 * Maps long keys to objects, kept in two parallel arrays sorted by key; lookups use a binary search.
 * Removed entries are marked with {@link #DELETED} and compacted lazily.
 */
public final class LongSparseMap implements Cloneable {
    /** The marker for a removed entry. */
    public static final Object DELETED = new Object();

    public boolean garbage;
    public long[] keys = new long[0];
    public Object[] values = new Object[0];
    public int size;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Copies both arrays so the clone can change independently. The value objects themselves
        // stay shared.
        LongSparseMap clone = (LongSparseMap) super.clone();
        clone.keys = keys.clone();
        clone.values = values.clone();
        return clone;
    }

    /**
     * Adds a mapping from the specified key to the specified value,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public final void put(long key, Object value) {
        int i = SortedArrays.binarySearch(
                keys, size, key);
        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative search result is the complement of the insertion point. For example, -3
            // means index 2.
            i = ~i;

            // A deleted slot exactly at the insertion point is reused in place. Key order stays
            // sorted because the key belongs between the same neighbours.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacts only when the arrays are full, since dropping deleted entries may avoid
            // growing. Compaction shifts indices.
            if (garbage && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~SortedArrays.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                // Grow to the next ideal array size.
                int bytes = (size + 1) * 8;
                // The new capacity is (size + 1) * 8 bytes rounded up to the next 2^shift - 12.
                // For example, size 10 gives 88, which rounds to 116, so n = 14.
                for (int shift = 4; shift < 32; shift++) {
                    int ideal = (1 << shift) - 12;
                    if (bytes <= ideal) {
                        bytes = ideal;
                        break;
                    }
                }
                int n = bytes / 8;

                keys = Arrays.copyOf(keys, n);
                values = Arrays.copyOf(values, n);
            }

            // Shifts the tail right by one so that slot i is free for the new key.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    @Override
    public final String toString() {
        // Compacts first so that deleted markers never appear in the output.
        if (garbage) {
            gc();
        }
        if (size <= 0) {
            return "{}";
        }

        final int count = size;
        final StringBuilder buffer = new StringBuilder(count * 28);
        buffer.append('{');
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (i < 0 || i >= size) {
                ErrorReporter.report("Expected index to be within 0..size()-1, but was " + i);
                return null;
            }
            if (garbage) {
                gc();
            }
            long key = keys[i];
            buffer.append(key);
            buffer.append('=');
            Object value;
            if (i >= 0 && i < size) {
                if (garbage) {
                    gc();
                }
                value = values[i];
            } else {
                ErrorReporter.report("Expected index to be within 0..size()-1, but was " + i);
                value = null;
            }
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * Compacts the arrays by dropping the entries marked as deleted.
     */
    private void gc() {
        int n = size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        // Keeps surviving entries in their original order, so keys stay sorted. Vacated slots are
        // nulled to release references.
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        // After compaction, size counts only live entries and no deleted markers remain.
        size = o;
    }

}
