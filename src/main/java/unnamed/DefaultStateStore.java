/*
 * A plain HashMap from string keys to values that serves as the StateStore.
 */
package unnamed;

import java.util.HashMap;

public final class DefaultStateStore extends HashMap<String, Object> implements StateStore {}
