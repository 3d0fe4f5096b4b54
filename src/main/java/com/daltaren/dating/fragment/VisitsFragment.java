/*
 * A list of profile visits for one visit type, shown in a swipe-to-refresh RecyclerView. onCreate
 * chooses IN or OUT from the arguments and starts a loader on the host activity's loader manager,
 * keyed by VisitsLoader.getLoaderId for that type. onDestroy destroys that same loader. Loaded
 * lists fill the adapter and toggle the empty view. A pull to refresh asks a hosting
 * VisitsActivity to sync, and that activity can end the spinner through stopRefreshing.
 */
package com.daltaren.dating.fragment;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daltaren.dating.ProfileActivity;
import com.daltaren.dating.VisitsActivity;
import com.daltaren.dating.adapter.VisitsListAdapter;
import com.daltaren.dating.model.User;
import com.daltaren.dating.model.VisitorUser;
import com.daltaren.dating.utils.AppUtils;
import com.daltaren.dating.views.SpacingItemDecoration;
import com.daltaren.dating.loaders.VisitsLoader;

import dating.lovn.R;

import java.util.ArrayList;

/**
 * A list of visits in one direction, loaded through a loader whose id comes from the visit type.
 * Callbacks onCreateLoader, onLoadFinished and onLoaderReset create the loader, deliver its data and reset it.
 */
public class VisitsFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<VisitorUser>> {

    private static final String TAG = VisitsFragment.class.getSimpleName();
    private VisitorUser.VisitType type;
    private VisitsListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private TextView emptyView;
    private Context context;

    /**
     * The type travels as its enum name under "type", and onCreate maps it back.
     */
    public static VisitsFragment newInstance(VisitorUser.VisitType type) {
        VisitsFragment fragment = new VisitsFragment();

        Bundle args = new Bundle();
        args.putString("type", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Loader<ArrayList<VisitorUser>> onCreateLoader(int id, Bundle args) {
        return new VisitsLoader(getActivity(), type);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<VisitorUser>> loader, ArrayList<VisitorUser> users) {
        // Results that arrive before onCreateView has built the adapter, or null results, are
        // ignored.
        if (adapter != null && users != null) {
            adapter.setItems(users);
            adapter.notifyDataSetChanged();

            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }

            updateEmptyView();
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<VisitorUser>> loader) {
        // When the loader resets, the list drops its adapter.
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
    }

    public void updateEmptyView() {
        // Relies on emptyView already being set by onCreateView. IN shows noHitsVisits; any other
        // type shows noHitsVisited.
        if (adapter != null && adapter.getItemCount() == 0) {
            emptyView.setText(getText(type.equals(VisitorUser.VisitType.IN) ? R.string.noHitsVisits : R.string.noHitsVisited));
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        String type = getArguments().getString("type");

        // Only the exact name of OUT gives OUT; a missing or unknown value falls back to IN.
        this.type = type != null ? (type.equals(VisitorUser.VisitType.OUT.name()) ? VisitorUser.VisitType.OUT : VisitorUser.VisitType.IN) : VisitorUser.VisitType.IN;

        // Loaders live on the activity's loader manager, so the id derived from the type must
        // match the one used in onDestroy.
        getActivity().getSupportLoaderManager().initLoader(VisitsLoader.getLoaderId(this.type), null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visits, container, false);

        recyclerView = view.findViewById(R.id.list);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        emptyView = view.findViewById(R.id.empty);

        adapter = new VisitsListAdapter(context, new VisitsListAdapter.VisitClickListener() {
            @Override
            public void onItemClick(View view, User user) {
                // From Lollipop on, the tapped item's image is shared with the profile screen
                // under the transition name "picture".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.image), "picture");
                    ProfileActivity.startWithOptions(context, user, options.toBundle());
                } else {
                    ProfileActivity.start(context, user);
                }
            }

            @Override
            public void onItemLongClick(View view, User user) {
            }


        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);

        // The 16 dp item spacing is converted to pixels for the current screen density.
        SpacingItemDecoration decoration = new SpacingItemDecoration(AppUtils.toPixelsByDpi(getActivity(), 16.0F));
        recyclerView.addItemDecoration(decoration);

        recyclerView.setAdapter(adapter);

        swipeRefresh.setColorSchemeResources(R.color.col);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A sync starts only when the host is a VisitsActivity.
                if (getActivity() instanceof VisitsActivity) {
                    ((VisitsActivity)getActivity()).syncVisits();

                    swipeRefresh.setRefreshing(true);
                }
            }
        });
        if (getActivity() instanceof VisitsActivity) {
            // A new view copies the activity's syncing flag, so a sync that is still running keeps
            // its spinner after the view is recreated.
            swipeRefresh.setRefreshing(((VisitsActivity)getActivity()).syncing);
        }

        updateEmptyView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same type-based id as initLoader, so only this fragment's loader is destroyed.
        getActivity().getSupportLoaderManager().destroyLoader(VisitsLoader.getLoaderId(type)); // destroy loader
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void stopRefreshing() {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }
}
