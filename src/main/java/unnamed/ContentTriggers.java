package unnamed;

/** WorkManager's NetworkRequestCompat: an optional android.net.NetworkRequest, which nothing here reads. */
public final class ContentTriggers {
    public ContentTriggers(Object networkRequest) {}
}
