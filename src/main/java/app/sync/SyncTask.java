package app.sync;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * SyncTask - 同步调度<p>
 * Each run syncs the due items in priority order, stamps them, records each in a file named by its
 * label under rootPath, reports the label to the state handler, and posts the next run on it.
 */
public abstract class SyncTask implements Runnable {
    public final Context context;
    public final String rootPath;
    public final Handler stateHandler;
    private final List<Object> items = new ArrayList<>();

    public SyncTask(Context context, String rootPath, Handler stateHandler) {
        this.context = context;
        this.rootPath = rootPath;
        this.stateHandler = stateHandler;
    }

    public abstract long getMinInterval();

    public abstract long getMaxInterval();

    public abstract String getLabel(Object obj);

    public abstract int getPriority(Object obj);

    public abstract long getTimestamp(Object obj);

    public abstract void setTimestamp(Object obj, long date);

    public void setItems(List<?> list) {
        items.clear();
        items.addAll(list);
    }

    /**
     * Due: never synced, or last synced longer ago than the min interval.
     */
    public boolean isDue(Object item, long now) {
        long last = getTimestamp(item);
        return last == 0 || now - last > getMinInterval();
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();
        List<Object> due = new ArrayList<>();
        for (Object item : items) {
            if (isDue(item, now)) {
                due.add(item);
            }
        }
        due.sort(Comparator.comparingInt(this::getPriority));
        for (Object item : due) {
            String label = getLabel(item);
            try (FileWriter writer = new FileWriter(new File(rootPath, label))) {
                writer.write(String.valueOf(now));
            } catch (IOException e) {
                continue;
            }
            setTimestamp(item, now);
            stateHandler.sendMessage(stateHandler.obtainMessage(0, label));
        }
        stateHandler.postDelayed(this, due.isEmpty() ? getMaxInterval() : getMinInterval());
    }
}
