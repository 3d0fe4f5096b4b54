/*
 * Connects a SearchFragment to the views inside its inflated layout. The constructor looks up each
 * required view by id, assigns it to the fragment's fields and routes clicks on the filter button
 * and the close-username button to the fragment's handlers. unbind reverses this.
 */
package com.daltaren.dating.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dating.lovn.R;

public class SearchFragment_ViewBinding implements Unbinder {
    private SearchFragment target;
    private View viewSearchFilter;
    private View viewUsernameSearchClose;

    public SearchFragment_ViewBinding(final SearchFragment target, View source) {
        this.target = target;
        // A required lookup throws if the layout has no view with that id, so a layout change
        // cannot leave a field silently null.
        target.usernameSearch = Utils.findRequiredView(source, R.id.usernameSearch, "field 'usernameSearch'");
        target.usernameSearchValue = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameSearchValue'", TextView.class);
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", LinearLayout.class);
        target.emptyText = Utils.findRequiredViewAsType(source, R.id.emptyText, "field 'emptyText'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btnSearchFilter, "method 'openSearchFilter'");
        this.viewSearchFilter = view;
        // A debouncing listener drops a rapid repeat click, so a double tap does not start the
        // settings screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openSearchFilter();
            }
        });
        view = Utils.findRequiredView(source, R.id.usernameSearchClose, "method 'closeUsernameSearch'");
        this.viewUsernameSearchClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.closeUsernameSearch();
            }
        });
    }

    /**
     * After unbind, the fragment's view fields are null, so any later use of them in the fragment
     * would throw.
     */
    @Override
    public void unbind() {
        this.target.usernameSearch = null;
        this.target.usernameSearchValue = null;
        this.target.swipeRefresh = null;
        this.target.mRecyclerView = null;
        this.target.emptyView = null;
        this.target.emptyText = null;
        // Detaching the listeners stops these views from keeping the fragment reachable through
        // the click callbacks.
        viewSearchFilter.setOnClickListener(null);
        viewSearchFilter = null;
        viewUsernameSearchClose.setOnClickListener(null);
        viewUsernameSearchClose = null;
    }
}
