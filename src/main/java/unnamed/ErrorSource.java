package unnamed;

/** Where a WrappedException's failure came from. */
public interface ErrorSource {}
