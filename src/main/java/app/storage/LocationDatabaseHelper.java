/*
 * Keeps location points that still need uploading in a SQLite table, and keeps the current node as
 * JSON in preferences. Every static method opens its own helper and closes it through
 * try-with-resources, so no database connection stays open between calls. getAll returns rows
 * carrying their row id, and remove uses that id to delete exactly those rows.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selveno.grid.entity.LocationParam2;

import java.util.ArrayList;
import java.util.List;

import json.GsonProvider;

/**
 * LocationDatabaseHelper - 待上传位置存储<p>
 * 上传失败的位置保存在 SQLite 表 pending 中；当前节点以 JSON 保存在 SharedPreferences 中
 */
public class LocationDatabaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "pending";
    private static final String PREFS = "location";
    private static final String KEY_CURRENT = "current";

    private LocationDatabaseHelper(Context context) {
        // Database version 1; onCreate makes the table on first open.
        super(context, "location.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the indexes that getAll reads: 0 id, 1 lat, 2 lon, 3 scope,
        // 4 timestamps, 5 status, 6 address.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, lat REAL, lon REAL,"
                + " scope TEXT, timestamps INTEGER, status INTEGER, address TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static int getCount(Context context) {
        try (LocationDatabaseHelper helper = new LocationDatabaseHelper(context)) {
            // queryNumEntries returns a long; the cast assumes the table stays within int range.
            return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
        }
    }

    /**
     * The pending rows in the order they were saved.
     */
    public static List<LocationParam2> getAll(Context context) {
        List<LocationParam2> list = new ArrayList<>();
        try (LocationDatabaseHelper helper = new LocationDatabaseHelper(context);
             Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                LocationParam2 p = new LocationParam2();
                // Keeping the row id lets remove delete exactly these rows after a successful
                // upload.
                p.rowId = c.getLong(0);
                p.setLat(c.getDouble(1));
                p.setLon(c.getDouble(2));
                p.setScope(c.getString(3));
                p.setTimestamps(c.getLong(4));
                p.setStatus(c.getInt(5));
                p.setAddress(c.getString(6));
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The id is assigned by SQLite and not written back into p, so only points read through getAll
     * carry a rowId that remove can match.
     */
    public static void save(Context context, LocationParam2 p) {
        ContentValues values = new ContentValues();
        values.put("lat", p.getLat());
        values.put("lon", p.getLon());
        values.put("scope", p.getScope());
        values.put("timestamps", p.getTimestamps());
        values.put("status", p.getStatus());
        values.put("address", p.getAddress());
        try (LocationDatabaseHelper helper = new LocationDatabaseHelper(context)) {
            helper.getWritableDatabase().insert(TABLE, null, values);
        }
    }

    /**
     * Removes the rows these points were read from; a point that was never saved has no row.
     */
    public static void remove(Context context, List<LocationParam2> list) {
        try (LocationDatabaseHelper helper = new LocationDatabaseHelper(context)) {
            SQLiteDatabase db = helper.getWritableDatabase();
            for (LocationParam2 p : list) {
                // A point without a matching row deletes nothing, so the loop runs without error.
                db.delete(TABLE, "id = ?", new String[]{String.valueOf(p.rowId)});
            }
        }
    }

    public static LocationParam2 getCurrent(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CURRENT, null);
        // Returns null when no current node has been stored or it has been cleared.
        return json == null ? null : GsonProvider.getInstance().getGson().fromJson(json, LocationParam2.class);
    }

    /**
     * Null clears the current node.
     */
    public static void setCurrent(Context context, LocationParam2 p) {
        // Putting a null string removes the key, so a later getCurrent returns null.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_CURRENT, p == null ? null : GsonProvider.getInstance().getGson().toJson(p)).apply();
    }
}
