/*
 * Binary search over the sorted prefix of a long array. Example: for keys 1, 3, 5, key 4 gives -3.
 */
package unnamed;

import java.util.Arrays;

public final class SortedArrays {
    /** The index of key among the first size keys, or the complement of its insertion point. */
    public static int binarySearch(long[] keys, int size, long key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }
}
