package unnamed;

/** WorkManager's NetworkRequestCompat: an optional android.net.NetworkRequest, held untyped. */
public final class ContentTriggers {
    public final Object networkRequest;

    public ContentTriggers(Object networkRequest) { this.networkRequest = networkRequest; }
}
