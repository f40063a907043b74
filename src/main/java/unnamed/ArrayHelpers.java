package unnamed;

public final class ArrayHelpers {
    /** Copies src[start, end) into dest at destOffset; the ranges may overlap. */
    public static void copyRange(Object[] src, Object[] dest, int destOffset, int start, int end) {
        System.arraycopy(src, start, dest, destOffset, end - start);
    }
}
