/*
 * Shows the categories of one content type in a vertical RecyclerView, together with a progress
 * layout, an empty-state layout and a swipe-to-refresh control. onCreate settles the type from
 * saved state or arguments. onViewCreated then builds the ViewModel, an initial adapter, the
 * refresh listener and the localized section titles, and calls observeCategories, which subscribes
 * to the ViewModel's LiveData and starts a load. Each emission hides the progress view, copies the
 * result into the categories field and builds a new adapter in setupAdapter. Deletes through
 * either dialog, and a successful result for request 1010, run the load again; every view lookup
 * goes through a per-view cache that onDestroyView empties.
 */
package com.zenvizo.xtreamproiptv.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.devcoder.fireottplus.R;
import com.zenvizo.xtreamproiptv.ViewIds;
import com.zenvizo.xtreamproiptv.adapter.CategoryAdapter;
import com.zenvizo.xtreamproiptv.database.CategoryStore;
import com.zenvizo.xtreamproiptv.dialogs.ConfirmCallbacks.ConfirmCallback;
import com.zenvizo.xtreamproiptv.dialogs.ConfirmDialogs.ConfirmDialog;
import com.zenvizo.xtreamproiptv.factory.ViewModelFactory;
import com.zenvizo.xtreamproiptv.interfaces.CompleteListener;
import com.zenvizo.xtreamproiptv.interfaces.RefreshListener;
import com.zenvizo.xtreamproiptv.models.CategoryModel;
import com.zenvizo.xtreamproiptv.repository.CategoryRepository;
import com.zenvizo.xtreamproiptv.utils.DialogUtils;
import com.zenvizo.xtreamproiptv.utils.ImageLoader;
import com.zenvizo.xtreamproiptv.utils.SyncFlags;
import com.zenvizo.xtreamproiptv.utils.ToastUtils;
import com.zenvizo.xtreamproiptv.utils.holders.LiveCallbackHolder;
import com.zenvizo.xtreamproiptv.utils.holders.MovieCallbackHolder;
import com.zenvizo.xtreamproiptv.utils.holders.SeriesCallbackHolder;
import com.zenvizo.xtreamproiptv.viewmodels.CategoryViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CategoryFragment extends Fragment {
    @NotNull
    public static final Companion Companion = new Companion();
    @Nullable
    private CategoryViewModel viewModel;
    @Nullable
    private CategoryAdapter adapter;
    @NotNull
    private ArrayList<CategoryModel> categories = new ArrayList<>();
    /**
     * Defaults to "movie" and is overwritten in onCreate and again in onViewCreated from saved
     * state; it selects the onResume branch and the refresh toast, and a value of "playlist"
     * disables swipe-to-refresh.
     */
    @NotNull
    private String type = "movie";
    /**
     * These four title defaults are replaced by string resources in onViewCreated before the first
     * load, so loadCategories receives the localized texts.
     */
    @NotNull
    private String recentWatchTitle = "Recent Watch";
    @NotNull
    private String favoritesTitle = "FAVORITES";
    @NotNull
    private String allTitle = "all";
    @NotNull
    private String uncategorizedTitle = "UnCategories";
    /**
     * Created lazily by findCachedViewById; it maps view ids to views from the current view
     * hierarchy only.
     */
    private HashMap<Integer, View> viewCache;

    private final void reloadCategories() {
        this.fetchCategories();
    }

    private final void reloadAdapter() {
        this.setupAdapter();
    }

    private final void fetchCategories() {
        // The progress layout stays visible until the LiveData observer in observeCategories hides
        // it on the next emission.
        View progressView = this.findCachedViewById(ViewIds.progressLayout);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        CategoryViewModel categoryViewModel = this.viewModel;
        // Before onViewCreated has created the ViewModel, no load starts and the progress layout
        // shown above stays visible.
        if (categoryViewModel != null) {
            categoryViewModel.loadCategories(this.type, this.uncategorizedTitle, this.recentWatchTitle, this.favoritesTitle, this.allTitle);
        }
    }

    private final void setupAdapter() {
        Context context = this.getContext();
        // Without a context or while detached, nothing is touched, because requireContext below
        // would throw.
        if (context != null && this.isAdded()) {
            Collection<CategoryModel> categoryList = this.categories;
            boolean isEmpty = categoryList == null || categoryList.isEmpty();
            if (!isEmpty) {
                RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.recyclerView);
                if (recyclerView != null) {
                    RecyclerView.RecycledViewPool viewPool = recyclerView.getRecycledViewPool();
                    if (viewPool != null) {
                        // Clearing the pool keeps view holders recycled by the previous adapter
                        // from being reused by the new adapter created below.
                        viewPool.clear();
                    }
                }

                View emptyView = this.findCachedViewById(ViewIds.emptyLayout);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }

                View listGroup = this.findCachedViewById(ViewIds.recyclerView);
                if (listGroup != null) {
                    listGroup.setVisibility(View.VISIBLE);
                }

                ArrayList<CategoryModel> items = this.categories;
                Context requiredContext = this.requireContext();
                // A new adapter is built on every call rather than updating the existing one, so
                // the old adapter and its observer are dropped once the RecyclerView switches to
                // this one.
                this.adapter = new CategoryAdapter(items, requiredContext, this.type, this);
                RecyclerView listView = (RecyclerView)this.findCachedViewById(ViewIds.recyclerView);
                if (listView != null) {
                    listView.setAdapter(this.adapter);
                }
            } else {
                View emptyView = this.findCachedViewById(ViewIds.emptyLayout);
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }

                View listGroup = this.findCachedViewById(ViewIds.recyclerView);
                if (listGroup != null) {
                    listGroup.setVisibility(View.GONE);
                }
            }

            RecyclerView.Adapter currentAdapter = this.adapter;
            // The observer is registered only on an adapter that was just created in the non-empty
            // branch, so each adapter gets exactly one observer.
            if (currentAdapter != null && !isEmpty) {
                // Show the empty view whenever the adapter runs out of items
                currentAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        View emptyView = CategoryFragment.this.findCachedViewById(ViewIds.emptyLayout);
                        if (emptyView != null) {
                            CategoryAdapter categoryAdapter = CategoryFragment.this.getAdapter();
                            // onChanged runs on notifyDataSetChanged, not on item-range
                            // notifications, so the empty view follows the item count only after
                            // full data-set changes.
                            boolean noItems = categoryAdapter != null && categoryAdapter.getItemCount() == 0;
                            emptyView.setVisibility(noItems ? View.VISIBLE : View.GONE);
                        }

                        super.onChanged();
                    }
                });
            }
        }

    }

    private final void updateCategories(ArrayList<CategoryModel> list) {
        // A non-empty list goes straight to the adapter; the categories field itself is left
        // unchanged in this branch.
        if (list != null && !list.isEmpty()) {
            CategoryAdapter categoryAdapter = this.adapter;
            if (categoryAdapter != null) {
                categoryAdapter.setItems(list);
            }
        } else {
            // On null or empty input the field is emptied in place, and that same empty list is
            // handed to the adapter.
            this.categories.clear();
            CategoryAdapter categoryAdapter = this.adapter;
            if (categoryAdapter != null) {
                categoryAdapter.setItems(this.categories);
            }

            View emptyView = this.findCachedViewById(ViewIds.emptyLayout);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }

            // The no-data image is loaded again each time the empty state is shown.
            ImageLoader.load(this.getContext(), (ImageView)this.findCachedViewById(ViewIds.noDataImage));
        }

    }

    private final void observeCategories() {
        // The list is shown and the empty view hidden in advance, so nothing flashes the empty
        // state while the first load is running.
        View listGroup = this.findCachedViewById(ViewIds.recyclerView);
        if (listGroup != null) {
            listGroup.setVisibility(View.VISIBLE);
        }

        View emptyView = this.findCachedViewById(ViewIds.emptyLayout);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        CategoryViewModel categoryViewModel = this.viewModel;
        if (categoryViewModel != null) {
            LiveData liveData = categoryViewModel.getCategoriesLiveData();
            if (liveData != null) {
                // Binding to the view lifecycle stops this observer in onDestroyView; the next
                // onViewCreated registers a fresh one, so observers do not pile up.
                liveData.observe(this.getViewLifecycleOwner(), new Observer<ArrayList<CategoryModel>>() {
                    @Override
                    public final void onChanged(@Nullable ArrayList<CategoryModel> list) {
                        View progressView = CategoryFragment.this.findCachedViewById(ViewIds.progressLayout);
                        if (progressView != null) {
                            progressView.setVisibility(View.GONE);
                        }

                        // A new list is assigned instead of clearing the old one, so this fragment
                        // never empties the list object it passed to an earlier adapter.
                        CategoryFragment.this.setCategories(new ArrayList<>());
                        if (list != null) {
                            CategoryFragment.this.getCategories().addAll(list);
                        }

                        // Each emission rebuilds the adapter through setupAdapter, which also
                        // chooses between the list and the empty view.
                        CategoryFragment.this.reloadAdapter();
                    }
                });
            }
        }

        // The load starts only after the observer is registered, so the result of this first fetch
        // reaches the observer.
        this.fetchCategories();
    }

    private final void checkTypeAndRefresh() {
        Context context = this.getContext();
        if (context != null) {
            // The swipe spinner is stopped in both callbacks; on success it is reset only if it is
            // still spinning.
            DialogUtils.showRefreshDialog(context, this.type, new RefreshListener() {
                @Override
                public void onRefreshed() {
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)CategoryFragment.this.findCachedViewById(ViewIds.swipeRefreshLayout);
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    // "movie", "movie_category", "playlist" and any unknown type get the movie toast.
                    switch (CategoryFragment.this.getType()) {
                        case "series":
                        case "series_category":
                            ToastUtils.show(CategoryFragment.this.getActivity(), "drop only series");
                            return;
                        case "live":
                        case "live_category":
                            ToastUtils.show(CategoryFragment.this.getActivity(), " drop only live");
                            return;
                        default:
                            ToastUtils.show(CategoryFragment.this.getActivity(), " drop only movie");
                    }
                }

                @Override
                public void onCancelled() {
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)CategoryFragment.this.findCachedViewById(ViewIds.swipeRefreshLayout);
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }

                }
            });
        }

    }

    public void clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // Looks views up once per view lifecycle and caches them by id
    public View findCachedViewById(int id) {
        // The map is created on first use, so lookups work again after clearFindViewByIdCache or
        // before any view was cached.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View cachedView = this.viewCache.get(id);
        if (cachedView == null) {
            View rootView = this.getView();
            // Before onCreateView or after the view is destroyed there is no root, so null is
            // returned and every caller checks for it.
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(id);
            // A null result is stored too, but the get above returns null for it, so a missing id
            // is looked up again on the next call.
            this.viewCache.put(id, cachedView);
        }

        return cachedView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only "series", "live" and "movie" are handled here; "playlist", the "_category" variants
        // and any other value return at once. For example, with type "live" and the live pending
        // flag set, the flag is cleared, the holder's callback is set to null, and the adapter is
        // told to redraw.
        switch (this.type) {
            case "series":
                if (!SyncFlags.INSTANCE.isSeriesPending()) {
                    return;
                }

                SyncFlags.INSTANCE.setSeriesPending(false);
                SeriesCallbackHolder seriesHolder = SeriesCallbackHolder.Companion.getInstance();
                if (seriesHolder != null) {
                    seriesHolder.setCallback(null);
                }
                break;
            case "live":
                if (!SyncFlags.INSTANCE.isLivePending()) {
                    return;
                }

                SyncFlags.INSTANCE.setLivePending(false);
                LiveCallbackHolder liveHolder = LiveCallbackHolder.Companion.getInstance();
                if (liveHolder != null) {
                    liveHolder.setCallback(null);
                }
                break;
            case "movie":
                if (!SyncFlags.INSTANCE.isMoviePending()) {
                    return;
                }

                SyncFlags.INSTANCE.setMoviePending(false);
                MovieCallbackHolder movieHolder = MovieCallbackHolder.Companion.getInstance();
                if (movieHolder != null) {
                    movieHolder.setCallback(null);
                }
                break;
            default:
                return;
        }

        RecyclerView.Adapter currentAdapter = this.adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved type is read back both in onCreate and in onViewCreated.
        outState.putString("type", this.type);
    }

    @NotNull
    public final ArrayList<CategoryModel> getCategories() {
        return this.categories;
    }

    @Nullable
    public final CategoryAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ViewModelProvider scoped to this fragment returns the same CategoryViewModel while the
        // fragment lives, and the factory is used only when none exists yet.
        this.viewModel = new ViewModelProvider(this, new ViewModelFactory(new CategoryRepository())).get(CategoryViewModel.class);
        if (savedInstanceState != null) {
            String savedType = savedInstanceState.getString("type");
            // If state was saved without the key, this falls back to "movie" and overrides the
            // value onCreate chose from the arguments.
            this.type = savedType == null ? "movie" : savedType;
        }

        RecyclerView recyclerView = (RecyclerView)this.findCachedViewById(ViewIds.recyclerView);
        if (recyclerView != null) {
            Context listContext = recyclerView.getContext();
            // An adapter over the current, usually empty, list is attached right away;
            // setupAdapter replaces it once data arrives.
            recyclerView.setLayoutManager(new LinearLayoutManager(listContext, RecyclerView.VERTICAL, false));
            ArrayList<CategoryModel> items = this.categories;
            Context requiredContext = this.requireContext();
            this.adapter = new CategoryAdapter(items, requiredContext, this.type, this);
            recyclerView.setAdapter(this.adapter);
        }

        ImageLoader.load(this.getContext(), (ImageView)this.findCachedViewById(ViewIds.noDataImage));
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)this.findCachedViewById(ViewIds.swipeRefreshLayout);
        if (refreshLayout != null) {
            refreshLayout.setColorSchemeResources(R.color.colorAccent);
            refreshLayout.setProgressBackgroundColorSchemeResource(R.color.colorWhite);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    CategoryFragment.this.checkTypeAndRefresh();
                }
            });
        }

        // The titles must be resolved before observeCategories below, because fetchCategories
        // passes them to loadCategories.
        String title = this.getString(R.string.recent_watch);
        this.recentWatchTitle = title;
        title = this.getString(R.string.favorites);
        this.favoritesTitle = title;
        title = this.getString(R.string.all);
        this.allTitle = title;
        title = this.getString(R.string.uncategories);
        this.uncategorizedTitle = title;
        // The playlist type cannot be pulled to refresh, so checkTypeAndRefresh is never reached
        // for it from a swipe.
        if (this.type.equals("playlist")) {
            SwipeRefreshLayout playlistRefreshLayout = (SwipeRefreshLayout)this.findCachedViewById(ViewIds.swipeRefreshLayout);
            if (playlistRefreshLayout != null) {
                playlistRefreshLayout.setEnabled(false);
            }
        }

        this.observeCategories();
    }

    @NotNull
    public final String getType() {
        return this.type;
    }

    /**
     * Despite its name, this asks for confirmation and, on confirm, deletes the category by its id
     * from CategoryStore and then reloads. Nothing happens when the fragment has no context.
     */
    public final void onCategoryClick(@NotNull CategoryModel model) {
        Context context = this.getContext();
        if (context != null) {
            ConfirmDialog.show(context, new ConfirmCallback() {
                @Override
                public void onConfirm() {
                    new CategoryStore(context).delete(model.getCategoryId());
                    CategoryFragment.this.reloadCategories();
                }
            });
        }

    }

    /**
     * On completion of the delete dialog the categories are fetched again; with no host activity
     * nothing happens.
     */
    public final void showCategoryOptions(@NotNull CategoryModel model) {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            DialogUtils.showDeleteDialog(activity, model, new CompleteListener() {
                @Override
                public void onComplete() {
                    CategoryFragment.this.reloadCategories();
                }
            });
        }

    }

    /**
     * Rebuilds the adapter from the categories already held, without fetching anything.
     */
    public final void refreshList() {
        this.setupAdapter();
    }

    /**
     * true starts a fresh load with the progress view shown; false re-applies the current list
     * through updateCategories, which shows the empty view when that list is empty.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            this.fetchCategories();
        } else {
            this.updateCategories(this.categories);
        }

    }

    /**
     * Only replaces the reference; the adapter sees the new list only after setupAdapter or
     * updateCategories runs.
     */
    public final void setCategories(@NotNull ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1010 with RESULT_OK triggers a reload; cancelled results and other
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1010) {
            this.fetchCategories();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precedence is saved state, then the "type" argument, then "movie". With saved state
        // present, the arguments are not read at all, even if the saved key is missing.
        String currentType = "movie";
        if (savedInstanceState != null) {
            String savedType = savedInstanceState.getString("type");
            if (savedType != null) {
                currentType = savedType;
            }
        } else {
            Bundle arguments = this.getArguments();
            if (arguments != null) {
                String argumentType = arguments.getString("type");
                if (argumentType != null) {
                    currentType = argumentType;
                }
            }
        }

        this.type = currentType;
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cat, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without clearing, the cache would keep handing out views from the destroyed hierarchy
        // after the view is created again.
        this.clearFindViewByIdCache();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final CategoryFragment newInstance(@Nullable String type) {
            CategoryFragment fragment = new CategoryFragment();
            Bundle arguments = new Bundle();
            arguments.putString("type", type);
            fragment.setArguments(arguments);
            return fragment;
        }
    }
}
