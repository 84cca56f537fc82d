/*
 * An immutable id-and-name pair for one category. The id is a string, which also covers the
 * negative and zero ids the repository gives its fixed entries.
 */
package com.zenvizo.xtreamproiptv.models;

import org.jetbrains.annotations.NotNull;

public final class CategoryModel {
    @NotNull
    private final String categoryId;
    @NotNull
    private final String categoryName;

    public CategoryModel(@NotNull String categoryId, @NotNull String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @NotNull
    public final String getCategoryId() {
        return this.categoryId;
    }

    @NotNull
    public final String getCategoryName() {
        return this.categoryName;
    }
}
