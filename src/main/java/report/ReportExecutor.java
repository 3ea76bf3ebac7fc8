package report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs report tasks off the main thread, one at a time.
 */
public class ReportExecutor {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static class ExecutorHolder {
        public static final ReportExecutor INSTANCE = new ReportExecutor();
    }
}
