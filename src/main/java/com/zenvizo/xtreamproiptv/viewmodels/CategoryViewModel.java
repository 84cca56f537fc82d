/*
 * Loads a type's category list on a background thread through the CategoryRepository. The result
 * is exposed as LiveData for the screen to observe.
 */
package com.zenvizo.xtreamproiptv.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.repository.CategoryRepository;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CategoryViewModel extends ViewModel {
    private final CategoryRepository repository;
    private final MutableLiveData<ArrayList<CategoryModel>> categoriesLiveData = new MutableLiveData<>();
    /**
     * A single worker thread, so loads run one at a time in the order they were called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public CategoryViewModel(CategoryRepository repository) {
        this.repository = repository;
    }

    /**
     * Reads the store off the main thread and posts the result.
     */
    public void loadCategories(String type, String uncategorizedTitle, String recentWatchTitle,
            String favoritesTitle, String allTitle) {
        // postValue hands the list to the main thread. If two loads finish before it runs,
        // observers see only the later list.
        executor.execute(() -> categoriesLiveData.postValue(repository.getCategories(type,
                uncategorizedTitle, recentWatchTitle, favoritesTitle, allTitle)));
    }

    public LiveData<ArrayList<CategoryModel>> getCategoriesLiveData() {
        return categoriesLiveData;
    }

    @Override
    protected void onCleared() {
        // Lets a queued load finish but accepts no new tasks, so loadCategories must not be called
        // after this.
        executor.shutdown();
    }
}
