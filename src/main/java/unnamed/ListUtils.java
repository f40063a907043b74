/*
 * Lets Java code call Kotlin's list helpers for take, firstOrNull, distinct and chunked.
 */
package unnamed;

import kotlin.collections.CollectionsKt;

import java.util.List;

/** Kotlin's collection helpers as the widget code and PreisWorker call them. */
public final class ListUtils {
    private ListUtils() {}

    /**
     * If n exceeds the size, the whole list comes back; a negative n makes Kotlin's take throw
     * IllegalArgumentException.
     */
    public static <T> List<T> firstN(int n, List<T> list) { return CollectionsKt.take(list, n); }

    /**
     * An empty list gives null instead of throwing.
     */
    public static <T> T firstOrNull(List<T> list) { return CollectionsKt.firstOrNull(list); }

    /** Keeps the first occurrence of each element, in order. */
    public static <T> List<T> distinct(List<T> list) { return CollectionsKt.distinct(list); }

    /** Splits into lists of at most 10 elements. */
    public static <T> List<List<T>> chunk(List<T> list) { return CollectionsKt.chunked(list, 10); }
}
