/*
 * Parses decimal text to a Long for Java callers; a number beyond Long's range also yields null.
 */
package unnamed;

import kotlin.text.StringsKt;

/** Kotlin's toLongOrNull: null for text that is not a whole number. */
public final class LongParser {
    private LongParser() {}

    public static Long parse(String s) { return StringsKt.toLongOrNull(s); }
}
