/*
 * Stores categories in one SQLite table, with each row tagged by content type. Reads return one
 * type's rows in insertion order. Deletes match by id alone.
 */
package com.zenvizo.xtreamproiptv.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.models.CategoryModel;

import java.util.ArrayList;

/**
 * The stored categories of every content type.
 */
public final class CategoryStore extends SQLiteOpenHelper {
    public CategoryStore(Context context) {
        super(context, "categories.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is no primary key or unique constraint, so the same id may be stored more than
        // once, under one type or under several.
        db.execSQL("CREATE TABLE categories (id TEXT NOT NULL, name TEXT NOT NULL, type TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void delete(String categoryId) {
        // Removes every row with that id, whatever its type. For example, id "1" stored under both
        // movie and live is removed from both.
        getWritableDatabase().delete("categories", "id = ?", new String[]{categoryId});
    }

    public ArrayList<CategoryModel> getCategories(String type) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        // Ordering by rowid keeps insertion order. Columns are read by index, so 0 is id and 1 is
        // name, as listed in the projection. try-with-resources closes the cursor even if a read
        // throws.
        try (Cursor cursor = getReadableDatabase().query("categories", new String[]{"id", "name"},
                "type = ?", new String[]{type}, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                list.add(new CategoryModel(cursor.getString(0), cursor.getString(1)));
            }
        }
        return list;
    }
}
