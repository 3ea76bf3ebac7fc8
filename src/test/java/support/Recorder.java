/*
 * Keeps, in order, a line for each callback the tests' requests make, so a test can check the
 * sequence of calls and look at the last data delivered. Every load callback goes through loaded
 * and writes the same word "loaded", so calls alone does not show which kind of load fired;
 * submitted, error and finish add only their own line.
 */
package support;

import com.selveno.grid.entity.Room;
import com.selveno.xsd.entity.MessageTypeItem;

import java.util.ArrayList;
import java.util.List;

import app.callback.CertCallback;
import app.callback.PageCallback;
import app.callback.RoomCallback;
import app.grid.LocationRoleRequest;
import app.grid.SmartArtRequest;
import app.message.MessageCategoryRequest;
import app.message.MessageListRequest;
import app.message.MessageTypeRequest;

/**
 * Every request callback at once: each call is kept as a line, its data in data.
 */
public class Recorder implements PageCallback, RoomCallback, CertCallback, LocationRoleRequest.RoleCallback,
        SmartArtRequest.SmartArtCallback, MessageListRequest.MessageListCallback,
        MessageTypeRequest.MessageTypeCallback, MessageCategoryRequest.MessageCategoryCallback {
    public final List<String> calls = new ArrayList<>();
    /**
     * Holds only the most recent load argument: a later load replaces it, while submitted, error
     * and finish leave it as it was.
     */
    public Object data;

    private void loaded(String what, Object value) {
        data = value;
        calls.add(what);
    }

    @Override
    public void onPageLoaded(List records) {
        loaded("loaded", records);
    }

    @Override
    public void success(Room room) {
        loaded("loaded", room);
    }

    @Override
    public void onSubmitted() {
        calls.add("submitted");
    }

    @Override
    public void onRoleLoaded(Integer type) {
        loaded("loaded", type);
    }

    @Override
    public void onListLoaded(List list) {
        loaded("loaded", list);
    }

    @Override
    public void onMessageListLoaded(List list) {
        loaded("loaded", list);
    }

    @Override
    public void onMessageTypeLoaded(MessageTypeItem item) {
        loaded("loaded", item);
    }

    @Override
    public void onCategoriesLoaded(List categories) {
        loaded("loaded", categories);
    }

    @Override
    public void error(int code, String msg) {
        // Code and message are joined by single spaces, so error(404, "room not found") adds
        // "error 404 room not found".
        calls.add("error " + code + " " + msg);
    }

    @Override
    public void finish() {
        calls.add("finish");
    }
}
