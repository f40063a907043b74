/*
 * Immutable station record with id, display name and subtitle, as PrefsStore reads it from JSON.
 */
package unnamed;

/** Eine Tankstelle der Merkliste oder der Auswahl. */
public final class StationEntry {
    public final String id, name, subtitle;

    public StationEntry(String id, String name, String subtitle) {
        this.id = id;
        this.name = name;
        this.subtitle = subtitle;
    }
}
