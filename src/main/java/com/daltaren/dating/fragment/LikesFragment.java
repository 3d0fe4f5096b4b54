/*
 * Shows a pull-to-refresh list of stored likes of one type, given by the fragment argument "type".
 * A LikesLoader fills the list; it is registered on the host activity's loader manager under an id
 * derived from that type. Each delivery replaces the adapter's items and updates the empty-state
 * text. Pull to refresh asks the host to sync likes, and tapping an item opens the profile for a
 * result; an OK result restarts the loader.
 */
package com.daltaren.dating.fragment;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltaren.dating.MainActivity;
import com.daltaren.dating.LikesActivity;
import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.adapter.LikesListAdapter;
import com.daltaren.dating.loaders.LikesLoader;
import com.daltaren.dating.model.Like;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.views.SpacingItemDecoration;

import dating.lovn.R;

import java.util.ArrayList;

public class LikesFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Like>> {
    private static final String TAG = LikesFragment.class.getSimpleName();

    private Context context;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private LikesListAdapter adapter;
    private Like.LikeType listType;

    /**
     * The type is stored as its enum name in the arguments bundle, so it survives recreation.
     */
    public static LikesFragment newInstance(Like.LikeType type) {
        LikesFragment fragment = new LikesFragment();

        Bundle args = new Bundle();
        args.putString("type", type.name());
        fragment.setArguments(args);

        return fragment;
    }
    @Override
    public Loader<ArrayList<Like>> onCreateLoader(int id, Bundle args) {
        return new LikesLoader(getActivity(), listType);
    }

    /**
     * The no-hits text shows only when an adapter exists and is empty; before onCreateView the
     * message stays hidden.
     */
    public void updateEmptyState() {
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setText(getText(R.string.noHits));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Like>> loader, ArrayList<Like> data) {

        // Deliveries that come before onCreateView or carry null data are ignored. A delivery also
        // stops the refresh spinner.
        if (adapter != null && data != null) {
            adapter.setItems(data);
            adapter.notifyDataSetChanged();

            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }

            updateEmptyState();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one used when opening a profile below; an OK result from it
        // reloads the list.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            getActivity().getSupportLoaderManager().restartLoader(LikesLoader.getLoaderId(listType), null, this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();


        // An unknown name falls back to MATCH, and a missing one leaves listType null.
        String typeString = getArguments().getString("type");

        if (typeString != null) {

            try {
                listType = Like.LikeType.valueOf(typeString);
            } catch (IllegalArgumentException e) {
                listType = Like.LikeType.MATCH;
                e.printStackTrace();
            }
        }

        // The loader belongs to the activity's manager rather than the fragment's, so onDestroy
        // destroys it explicitly.
        getActivity().getSupportLoaderManager().initLoader(LikesLoader.getLoaderId(listType), null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.activity_likes, container, false);

        recyclerView = view.findViewById(R.id.list);
        refreshLayout = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.empty);

        adapter = new LikesListAdapter(context, new LikesListAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, Like like) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions
                            .makeSceneTransitionAnimation(getActivity(), view, "picture");
                    ProfileActivity.startForResultWithOptions(LikesFragment.this, like.asUser(), 100, options.toBundle());
                } else {
                    ProfileActivity.startForResult(LikesFragment.this, like.asUser(), 100);
                }
            }

        });

        // layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);


        RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(AppUtils.toPixelsByDpi(getActivity(), 16));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);

        refreshLayout.setColorSchemeResources(R.color.col);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only asks the host to sync; the spinner stops when the loader delivers
                // data.
                if ( getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).syncLikes();
                } else if (getActivity() instanceof LikesActivity) {
                    ((LikesActivity) getActivity()).syncLikes();
                }

            }
        });
        updateEmptyState();


        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().getSupportLoaderManager().destroyLoader(LikesLoader.getLoaderId(listType));
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * While loading, the loading text replaces the message only if the list is empty. Once loading
     * ends, the no-hits text comes back and shows only if the list is still empty.
     */
    public void setLoadingState(boolean loading) {
        boolean isEmpty = adapter != null && adapter.getItemCount() == 0;

        if (loading && emptyView != null && isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(getText(R.string.loadingProcess));
        } else if (!loading && emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            emptyView.setText(getText(R.string.noHits));
        }

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Like>> loader) {
        // Detaches the adapter once the loader's data is no longer valid.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }
}
