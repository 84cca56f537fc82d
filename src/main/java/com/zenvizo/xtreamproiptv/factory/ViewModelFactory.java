/*
 * Gives the ViewModelProvider CategoryViewModels that all share one CategoryRepository.
 */
package com.zenvizo.xtreamproiptv.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenvizo.xtreamproiptv.repository.CategoryRepository;
import com.zenvizo.xtreamproiptv.viewmodels.CategoryViewModel;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final CategoryRepository repository;

    public ViewModelFactory(CategoryRepository repository) {
        this.repository = repository;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // modelClass is never inspected, so the unchecked cast is sound only when
        // CategoryViewModel, or a supertype of it, is requested.
        return (T) new CategoryViewModel(repository);
    }
}
