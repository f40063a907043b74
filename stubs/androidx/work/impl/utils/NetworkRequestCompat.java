// Stand-in for WorkManager's NetworkRequestCompat: an optional android.net.NetworkRequest, which nothing here reads.
package androidx.work.impl.utils;

public final class NetworkRequestCompat {
    /**
     * The argument is dropped, whereas WorkManager's keeps it.
     */
    public NetworkRequestCompat(Object networkRequest) {}
}
