package app.sync;

/**
 * Intervals of the sync schedule, in milliseconds.
 */
public class SyncConfig {
    /**
     * An item synced less than this long ago is not due yet.
     */
    public static long minInterval = 15 * 60 * 1000L;
    /**
     * The wait before the next run when nothing was due.
     */
    public static long maxInterval = 60 * 60 * 1000L;
}
