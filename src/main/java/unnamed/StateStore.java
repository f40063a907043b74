package unnamed;

import java.util.Map;

/** Key/value state. */
public interface StateStore extends Map<String, Object> {}
