package unnamed;

import android.os.Binder;

/** The binder through which Play services calls back. */
public class GmsCallbacks extends Binder {}
