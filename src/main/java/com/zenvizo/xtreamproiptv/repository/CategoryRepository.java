/*
 * Turns a content type's stored categories into the list the category screen shows, read from a
 * CategoryStore on the application context.
 */
package com.zenvizo.xtreamproiptv.repository;

import com.zenvizo.xtreamproiptv.database.CategoryStore;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.player.PlayerApplication;

import java.util.ArrayList;

public final class CategoryRepository {
    /**
     * Created together with the repository, so PlayerApplication.onCreate must already have run.
     */
    private final CategoryStore store = new CategoryStore(PlayerApplication.getInstance());

    /**
     * The four fixed entries, then the type's stored categories; empty when the type has none.
     */
    public ArrayList<CategoryModel> getCategories(String type, String uncategorizedTitle,
            String recentWatchTitle, String favoritesTitle, String allTitle) {
        ArrayList<CategoryModel> stored = store.getCategories(type);
        ArrayList<CategoryModel> list = new ArrayList<>();
        // The fixed entries appear only alongside stored ones. For example, stored Drama and
        // Comedy give Recent, Favorites, All, Uncategorized, Drama, Comedy, while no stored rows
        // give an empty list. The parameter order differs from this display order.
        if (!stored.isEmpty()) {
            list.add(new CategoryModel("-1", recentWatchTitle));
            list.add(new CategoryModel("-2", favoritesTitle));
            list.add(new CategoryModel("0", allTitle));
            list.add(new CategoryModel("-3", uncategorizedTitle));
            list.addAll(stored);
        }
        return list;
    }
}
