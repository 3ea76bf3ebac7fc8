/*
 * Tests SyncAdapter under Robolectric: which items are due and the order they sync in. It also
 * checks the files synced items write under a temporary root, the messages reported through a
 * main-looper Handler, and when the next run is posted.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.sync.SyncAdapter;
import app.sync.SyncConfig;
import app.sync.SyncItem;

@RunWith(RobolectricTestRunner.class)
public class SyncTaskTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private final List<Object> reported = new ArrayList<>();
    /**
     * Each message handled on the main looper adds its obj to reported, so the list shows what
     * synced and in what order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            reported.add(msg.obj);
        }
    };

    @Test
    public void dueItemsSyncInPriorityOrderAndNextRunIsPosted() {
        long now = System.currentTimeMillis();
        // photos keeps its initial timestamp, contacts is a second older than minInterval, and
        // recent is a second old, so only photos and contacts are due.
        SyncItem photos = new SyncItem("photos", 2);
        SyncItem contacts = new SyncItem("contacts", 1);
        contacts.timestamp = now - SyncConfig.minInterval - 1000;
        SyncItem recent = new SyncItem("recent", 0);
        recent.timestamp = now - 1000;
        SyncAdapter adapter = new SyncAdapter(RuntimeEnvironment.getApplication(), root.getRoot().getPath(), handler);
        adapter.setItems(Arrays.asList(photos, contacts, recent));

        adapter.run();
        shadowOf(Looper.getMainLooper()).idle();
        // Due items report in ascending order of their second constructor argument, contacts (1)
        // before photos (2), whatever their list order. photos gets a fresh timestamp and a file
        // of its name under the root; recent keeps its timestamp and gets no file.
        assertEquals(Arrays.asList("contacts", "photos"), reported);
        assertTrue(photos.timestamp >= now);
        assertEquals(now - 1000, recent.timestamp);
        assertTrue(new File(root.getRoot(), "photos").exists());
        assertFalse(new File(root.getRoot(), "recent").exists());

        // Something was due, so the next run comes after the min interval. The stamps are wall-clock
        // times, which the looper's clock does not move: nothing is due in that run, so the one
        // after it comes after the max interval.
        assertEquals(SyncConfig.minInterval, nextRunIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SyncConfig.minInterval));
        assertEquals(2, reported.size());
        assertEquals(SyncConfig.maxInterval, nextRunIn());
    }

    private static long nextRunIn() {
        // The delay, in uptime milliseconds, until the next task queued on the main looper.
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
    }

    @Test
    public void dueRule() {
        SyncAdapter adapter = new SyncAdapter(RuntimeEnvironment.getApplication(), root.getRoot().getPath(), handler);
        SyncItem item = new SyncItem("item", 1);
        long now = 10 * SyncConfig.minInterval;
        // An item is due when now minus its timestamp is more than minInterval. With now at 10
        // minIntervals, a timestamp of 9 minIntervals leaves exactly minInterval and is not due,
        // while one millisecond earlier makes it due; a new item is due.
        assertTrue(adapter.isDue(item, now));
        item.timestamp = now - SyncConfig.minInterval;
        assertFalse(adapter.isDue(item, now));
        item.timestamp = now - SyncConfig.minInterval - 1;
        assertTrue(adapter.isDue(item, now));
    }
}
