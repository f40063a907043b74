package unnamed;

/** WorkManager's NetworkType: the network a worker needs. */
public enum NetworkType { CONNECTED }
