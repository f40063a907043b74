package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.List;
import java.util.Set;

/** Kotlin's collection helpers as the widget code and PreisWorker call them. */
public final class ListUtils {
    private ListUtils() {}

    public static <T> List<T> firstN(int n, List<T> list) { return CollectionsKt.take(list, n); }

    public static <T> T firstOrNull(List<T> list) { return CollectionsKt.firstOrNull(list); }

    public static <T> Set<T> toSet(Iterable<T> items) { return CollectionsKt.toSet(items); }

    /** Kotlin's joinToString with defaults: mask bits 2, 4 and 32 default prefix, postfix and transform. */
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix,
            CharSequence postfix, Function1<Object, CharSequence> transform, int mask) {
        return CollectionsKt.joinToString(items, separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", (mask & 32) != 0 ? null : transform);
    }

    /** Keeps the first occurrence of each element, in order. */
    public static <T> List<T> distinctLists(List<T> list) { return CollectionsKt.distinct(list); }

    /** Splits into lists of at most 10 elements. */
    public static <T> List<List<T>> chunk(List<T> list) { return CollectionsKt.chunked(list, 10); }
}
