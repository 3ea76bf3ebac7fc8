/*
 * Receives a loaded room or an error, followed by finish.
 */
package app.callback;

import com.selveno.grid.entity.Room;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * 房间请求回调
 */
public interface RoomCallback {
    /**
     * May throw encoding or JSON exceptions while handling the room, for the caller to deal with.
     */
    void success(Room room) throws UnsupportedEncodingException, JSONException;

    void error(int code, String msg);

    void finish();
}
