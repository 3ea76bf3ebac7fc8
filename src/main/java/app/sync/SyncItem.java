package app.sync;

/**
 * One thing to sync: a lower priority number is synced first; timestamp is the last sync, 0 never.
 */
public class SyncItem {
    public final String name;
    public int priority;
    public long timestamp;

    public SyncItem(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String label() {
        return name;
    }
}
