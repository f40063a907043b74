/*
 * Defines a minimal ProtoMessage with a required name and a list of fuels, plus a builder that
 * writes into its current instance. Build fails while the required field is missing. A built
 * message is frozen and returned again on later builds. A cloned builder shares that instance
 * until its first change, which then works on a copy.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class MessageBuilderTest {
  static final class Station extends ProtoMessage {
    static final Station DEFAULT = new Station();
    String name;
    List<String> fuels = new ArrayList<>();

    /**
     * Answers the base class's requests by code; any other code throws, so an unexpected request
     * fails the test.
     */
    @Override protected Object dynamicMethod(int method) {
      switch (method) {
        case REQUIRED_FIELDS: return new String[] {"name"};
        case NEW_MUTABLE_INSTANCE: return new Station();
        case NEW_BUILDER: return new Builder();
        default: throw new UnsupportedOperationException();
      }
    }
  }

  static final class Builder extends MessageBuilder {
    Builder() {
      super(Station.DEFAULT);
    }

    Builder name(String name) {
      // Must precede every write: once built, the instance is frozen, and this gives the builder a
      // mutable copy to change.
      ensureMutable();
      ((Station) instance).name = name;
      return this;
    }

    Builder fuel(String fuel) {
      ensureMutable();
      ((Station) instance).fuels.add(fuel);
      return this;
    }
  }

  @Test
  public void buildChecksFreezesAndCopiesBeforeChange() {
    Builder builder = new Builder().fuel("e5");
    assertThrows(MissingFieldsException.class, builder::build);

    Station built = (Station) builder.name("Nord").build();
    assertFalse(built.isMutable());
    assertSame(built, builder.buildPartial());
    // Freezing makes the list unmodifiable as well.
    assertThrows(UnsupportedOperationException.class, () -> built.fuels.add("e10"));

    Builder copy = (Builder) builder.clone();
    // The clone shares the built instance until its first write.
    assertSame(built, copy.instance);
    Station changed = (Station) copy.fuel("diesel").build();
    assertEquals(List.of("e5"), built.fuels);
    assertEquals(List.of("e5", "diesel"), changed.fuels);
    assertEquals("Nord", changed.name);
    // The original builder still returns its frozen message, untouched by the copy's change.
    assertSame(built, builder.build());
  }
}
