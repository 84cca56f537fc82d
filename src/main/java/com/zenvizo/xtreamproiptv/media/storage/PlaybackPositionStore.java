/*
 * Persists one row per media id in SQLite. addEntry creates or replaces a row from a FileModel,
 * and updatePosition later changes only its position. hasEntry and getPosition read the row back
 * through one shared query, and removeEntry deletes it.
 */
package com.zenvizo.xtreamproiptv.media.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

/**
 * Saved playback positions, in ms, by media id.
 */
public final class PlaybackPositionStore extends SQLiteOpenHelper {
    public PlaybackPositionStore(Context context) {
        super(context, "positions.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, which addEntry's CONFLICT_REPLACE relies on to overwrite a row
        // instead of duplicating it.
        db.execSQL("CREATE TABLE positions (id TEXT PRIMARY KEY, title TEXT, path TEXT, position INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean hasEntry(String id) {
        try (Cursor cursor = query(id)) {
            // Returns true when a row matched. The cursor is closed on return.
            return cursor.moveToFirst();
        }
    }

    public long getPosition(String id) {
        try (Cursor cursor = query(id)) {
            // A missing id gives 0, the same as a saved position of 0, so call hasEntry to tell
            // the two apart.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    private Cursor query(String id) {
        // The projection holds only position, so column 0 is always that value.
        return getReadableDatabase().query("positions", new String[]{"position"}, "id = ?",
                new String[]{id}, null, null, null);
    }

    public void updatePosition(String id, long position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        // Changes no row when the id was never added, and does not create one.
        getWritableDatabase().update("positions", values, "id = ?", new String[]{id});
    }

    public void addEntry(FileModel model) {
        // A null model is ignored instead of stored.
        if (model == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", model.getId());
        values.put("title", model.getTitle());
        values.put("path", model.getPath());
        values.put("position", model.getPosition());
        // CONFLICT_REPLACE removes any row with the same id before inserting, so title, path and
        // position are all overwritten. For example, re-adding a file with position 0 resets a
        // saved 90000 to 0.
        getWritableDatabase().insertWithOnConflict("positions", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeEntry(String id) {
        getWritableDatabase().delete("positions", "id = ?", new String[]{id});
    }
}
