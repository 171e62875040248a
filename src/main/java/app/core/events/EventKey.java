package app.core.events;

/**
 * Names the entry that an EventHandler stores or updates.
 */
public class EventKey {
    private final String name;

    public EventKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
