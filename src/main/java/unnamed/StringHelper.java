package unnamed;

public final class StringHelper {
    public static String concat(String prefix, int value) {
        return prefix + value;
    }
}
