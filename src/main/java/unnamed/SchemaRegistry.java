/*
 * Gives each message class one reflective schema, built on the first request and shared across
 * threads. A schema covers only the non-static fields that the class itself declares, each made
 * accessible once. It uses them to freeze list fields, merge messages field by field and check
 * required fields by name. Reflection failures surface as IllegalStateException.
 */
package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One schema per message class, working on the instance fields the class declares. */
public final class SchemaRegistry {
  public static final SchemaRegistry INSTANCE = new SchemaRegistry();

  private final Map<Class<?>, Schema> schemas = new ConcurrentHashMap<>();

  public Schema schemaFor(Class<?> cls) {
    // computeIfAbsent builds a schema at most once per class, even when several threads ask at the
    // same time.
    return schemas.computeIfAbsent(cls, Schema::new);
  }

  public static final class Schema {
    private final Map<String, Field> fields = new LinkedHashMap<>();

    Schema(Class<?> cls) {
      // getDeclaredFields leaves out inherited fields, so ProtoMessage's own flags are never
      // frozen, merged or checked.
      for (Field field : cls.getDeclaredFields()) {
        if (!Modifier.isStatic(field.getModifiers())) {
          field.setAccessible(true);
          fields.put(field.getName(), field);
        }
      }
    }

    /** Freezes the list fields. */
    public void makeImmutable(ProtoMessage message) {
      for (Field field : fields.values()) {
        // Lists are wrapped in unmodifiable views; fields of other types are left alone.
        if (get(field, message) instanceof List<?> list) {
          set(field, message, Collections.unmodifiableList(list));
        }
      }
    }

    /** Copies every set field of from into to; lists as copies that can change. */
    public void mergeFrom(ProtoMessage to, ProtoMessage from) {
      for (Field field : fields.values()) {
        Object value = get(field, from);
        // Only null counts as unset. Primitive fields box to non-null values and are always
        // copied, zeros included. An empty list in from replaces the list in to.
        if (value != null) {
          set(field, to, value instanceof List<?> list ? new ArrayList<>(list) : value);
        }
      }
    }

    public boolean isInitialized(ProtoMessage message) {
      for (String name : (String[]) message.dynamicMethod(ProtoMessage.REQUIRED_FIELDS)) {
        // An empty list counts as set; only null fails the check.
        if (get(fields.get(name), message) == null) {
          return false;
        }
      }
      return true;
    }

    private static Object get(Field field, Object message) {
      try {
        return field.get(message);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }

    private static void set(Field field, Object message, Object value) {
      try {
        field.set(message, value);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }
}
