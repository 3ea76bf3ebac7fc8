/*
 * A Runnable that, when run, writes one event with its detail and extra text as a single info line
 * to the shared logger.
 */
package tools;

import com.tencent.ocr.sdk.utils.Logger;

/**
 * Reports one event of the OCR module to the log.
 */
public class ReportTask implements Runnable {
    public final String event;
    public final String detail;
    public final String extra;

    public ReportTask(String event, String detail, String extra) {
        this.event = event;
        this.detail = detail;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The three fields are joined with single spaces, and a null field prints as "null".
        Logger.LoggerHolder.INSTANCE.info("ReportTask", event + " " + detail + " " + extra);
    }
}
