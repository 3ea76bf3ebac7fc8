/*
 * Tests the location and grid requests against the test server, reading what it stored from named
 * arrays in server.store. The location tests drive one LocationRequest singleton, rebuilt before
 * each test, through recordLocation, checkPending, uploadAll and flushPending. They then check the
 * local location database, the end event, and the counts and failures the listener saw. Each of
 * the other tests starts one request with a Recorder and compares the callbacks it logged, in
 * order, and the data it kept.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.selveno.grid.entity.LocationParam2;
import com.selveno.grid.entity.Room;
import com.selveno.grid.entity.SmartArtParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.grid.LocationRequest;
import app.grid.LocationRoleRequest;
import app.grid.LocationUploader;
import app.grid.PageRequest;
import app.grid.RoomRequest;
import app.grid.RoomStatusRequest;
import app.grid.SmartArtRequest;
import app.storage.LocationDatabaseHelper;
import app.trace.LocationEndEvent;
import support.Recorder;
import support.ServerTestBase;

public class GridJobsTest extends ServerTestBase {
    private final List<Integer> counts = new ArrayList<>();
    private int failures;
    private LocationRequest request;

    @Before
    public void resetRequest() {
        // Clearing the static instance makes getInstance build a fresh request for this test's
        // app, so no state or listener carries over from an earlier test.
        LocationRequest.instance = null;
        request = LocationRequest.getInstance(app);
        // Every count reported is kept in order and failures are tallied; the tests read the last
        // count and the failure total.
        request.setListener(new LocationRequest.LocationListener() {
            @Override
            public void onCountChanged(int count) {
                counts.add(count);
            }

            @Override
            public void onFailed() {
                failures++;
            }
        });
    }

    /**
     * This listener is registered on the default EventBus only around the test that needs it, and
     * keeps the latest LocationEndEvent so that test can wait for it to become non-null.
     */
    public static class EndListener {
        public LocationEndEvent event;

        @Subscribe
        public void onEnd(LocationEndEvent e) {
            event = e;
        }
    }

    private JsonArray stored(String list) {
        return server.store.getAsJsonArray(list);
    }

    /**
     * Builds a point at the given latitude and longitude 120; its status also serves as its
     * timestamp.
     */
    private static LocationParam2 point(double lat, int status) {
        LocationParam2 p = new LocationParam2();
        p.setLat(lat);
        p.setLon(120);
        p.setStatus(status);
        p.setTimestamps(status);
        return p;
    }

    @Test
    public void recordLocationSendsTrackAndPostsEnd() {
        EndListener end = new EndListener();
        EventBus.getDefault().register(end);
        // A start point with status 1 is held as the current node instead of being sent, as the
        // next assertion checks.
        request.recordLocation(1, 30.1, 120.1, "scope", 1, "start");
        assertEquals(1, LocationDatabaseHelper.getCurrent(app).getStatus());
        request.recordLocation(2, 30.2, 120.2, "scope", 2, "moving");
        // At first only the moving point reaches the server, so it is the first stored location.
        // The end point then sends the start and end points, whose order is not fixed, hence
        // containsAll.
        await(() -> stored("locations").size() == 1);
        request.recordLocation(3, 30.3, 120.3, "scope", 3, "end");
        await(() -> stored("locations").size() == 3 && end.event != null);
        EventBus.getDefault().unregister(end);

        List<Integer> statuses = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            statuses.add(stored("locations").get(i).getAsJsonObject().get("status").getAsInt());
        }
        assertEquals(2, (int) statuses.get(0));
        assertTrue(statuses.containsAll(Arrays.asList(1, 3)));
        // The end event carries the last point's latitude and reports that everything was
        // uploaded, and the current node is cleared.
        assertEquals(30.3, end.event.latitude, 0);
        assertTrue(end.event.allUploaded);
        assertNull(LocationDatabaseHelper.getCurrent(app));
    }

    @Test
    public void refusedPointIsKeptInDatabase() {
        // A latitude of 95 lies past 90: the server stores nothing, and the point stays as one row
        // in the local database.
        request.recordLocation(5, 95, 120, "scope", 2, "off the map");
        await(() -> LocationDatabaseHelper.getCount(app) == 1);
        assertEquals(0, stored("locations").size());
        assertEquals(95, LocationDatabaseHelper.getAll(app).get(0).getLat(), 0);
    }

    @Test
    public void backlogGoesOutInBatchesOfTwenty() {
        // 45 rows split into batches of 20, 20 and 5. The batches can arrive in any order, so
        // their sizes are sorted before comparing.
        for (int i = 0; i < 45; i++) {
            LocationDatabaseHelper.save(app, point(30, 2));
        }
        request.checkPending();
        // The last batch clears the flag when it is answered, maybe before the others are.
        await(() -> stored("uploads").size() == 3 && request.getLast() == 0);
        List<Integer> sizes = new ArrayList<>();
        stored("uploads").forEach(batch -> sizes.add(batch.getAsJsonArray().size()));
        sizes.sort(null);
        assertEquals(Arrays.asList(5, 20, 20), sizes);
        assertEquals(0, request.getLast());
        assertEquals(0, (int) counts.get(counts.size() - 1));
        assertEquals(0, failures);
    }

    @Test
    public void refusedBatchReportsFailureAndKeepsRows() {
        // One good row and one at latitude 99 go out together. The server refuses the batch as a
        // whole, so neither row is stored, one failure is reported and getLast stays at 2.
        LocationDatabaseHelper.save(app, point(30, 2));
        LocationDatabaseHelper.save(app, point(99, 2));
        request.uploadAll();
        await(() -> failures == 1 && !request.uploading);
        assertEquals(2, request.getLast());
        assertEquals(0, stored("uploads").size());
    }

    @Test
    public void flushPendingSendsCurrentNodeOrKeepsItWhenRefused() {
        // flushPending clears the current node at once and sends it as a batch of one, with its
        // status changed from 1 to 2.
        LocationDatabaseHelper.setCurrent(app, point(30, 1));
        request.flushPending();
        assertNull(LocationDatabaseHelper.getCurrent(app));
        await(() -> stored("uploads").size() == 1 && !request.uploading);
        JsonArray batch = stored("uploads").get(0).getAsJsonArray();
        assertEquals(1, batch.size());
        assertEquals(2, batch.get(0).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, request.getLast());

        // When that batch is refused, the node is still cleared from current but is kept as a
        // database row with its latitude of 99.
        LocationDatabaseHelper.setCurrent(app, point(99, 1));
        request.flushPending();
        await(() -> failures == 1 && !request.uploading);
        assertNull(LocationDatabaseHelper.getCurrent(app));
        assertEquals(99, LocationDatabaseHelper.getAll(app).get(0).getLat(), 0);
    }

    @Test
    public void locationRoleLoadsAndNeedsData() {
        Recorder recorder = new Recorder();
        // Three answers in turn: role data of 2; then a null role, which counts as an error even
        // though the reply was 200 ok; then, with the role removed, a 404.
        new LocationRoleRequest(app, recorder).getLocationRole();
        await(() -> recorder.calls.size() == 1);
        assertEquals(2, recorder.data);

        server.store.add("role", JsonNull.INSTANCE);
        new LocationRoleRequest(app, recorder).getLocationRole();
        await(() -> recorder.calls.size() == 2);
        server.store.remove("role");
        new LocationRoleRequest(app, recorder).getLocationRole();
        await(() -> recorder.calls.size() == 3);
        assertEquals(Arrays.asList("loaded", "error 200 ok", "error 404 no location role"), recorder.calls);
    }

    @Test
    public void coordinatesReachServer() {
        LocationUploader.uploadCoordinates(app, 31.5, 121.5);
        await(() -> stored("locations").size() == 1);
        JsonObject at = stored("locations").get(0).getAsJsonObject();
        assertEquals(31.5, at.get("latitude").getAsDouble(), 0);
        assertEquals(121.5, at.get("longitude").getAsDouble(), 0);
    }

    @Test
    public void pageLoadsAskedPageOrReportsRefusal() {
        Recorder recorder = new Recorder();
        // Page 1 of size 2 yields the third and fourth records, g3 and g4, so pages count from 0;
        // loaded is followed by finish.
        new PageRequest(app, recorder).requestPage(1, 2);
        await(() -> recorder.calls.size() == 2);
        assertEquals(Arrays.asList("loaded", "finish"), recorder.calls);
        List<?> records = (List<?>) recorder.data;
        assertEquals(Arrays.asList("g3", "g4"), Arrays.asList(((Map<?, ?>) records.get(0)).get("id"), ((Map<?, ?>) records.get(1)).get("id")));

        // A page size of 0 is refused with 400, and finish still follows the error.
        new PageRequest(app, recorder).requestPage(0, 0);
        await(() -> recorder.calls.size() == 4);
        assertEquals(Arrays.asList("error 400 invalid page", "finish"), recorder.calls.subList(2, 4));
    }

    @Test
    public void roomStatusSetIsWhatRoomLoadShows() {
        // The status set for room r1 under A is what requestRoom returns for the same pair. The
        // same id under B is not found.
        RoomStatusRequest.updateRoomStatus(app, "r1", "A", 5);
        await(() -> server.store.getAsJsonArray("rooms").get(0).getAsJsonObject().get("status").getAsInt() == 5);
        Recorder recorder = new Recorder();
        new RoomRequest(app, recorder).requestRoom("r1", "A");
        await(() -> recorder.calls.size() == 2);
        Room room = (Room) recorder.data;
        assertEquals("r1", room.id);
        assertEquals(5, room.status);

        new RoomRequest(app, recorder).requestRoom("r1", "B");
        await(() -> recorder.calls.size() == 4);
        assertEquals(Arrays.asList("error 404 room not found", "finish"), recorder.calls.subList(2, 4));
    }

    @Test
    public void smartArtListLoads() {
        Recorder recorder = new Recorder();
        SmartArtParam param = new SmartArtParam();
        param.pageSize = 2;
        new SmartArtRequest(app, recorder).requestSmartArt(param);
        await(() -> recorder.calls.size() == 1);
        assertEquals(2, ((List<?>) recorder.data).size());
    }
}
