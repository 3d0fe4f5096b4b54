/*
 * Binds CoreMainActivity's two drawers, navigation view, contacts refresh layout, contacts list
 * and empty view from its layout. Clicks on the help, ad-free, share and about items go to the
 * matching activity methods through debounced listeners. unbind reverses this once: it nulls those
 * fields, detaches the four listeners, and throws if the bindings were already cleared.
 */
package com.daltaren.dating;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;

import dating.lovn.R;

public class CoreMainActivity_ViewBinding implements Unbinder {
  private CoreMainActivity target;

  private View menuHelpView;

  private View menuAdFreeView;

  private View menuShareView;

  private View aboutView;

  /**
   * Several ids differ from their field names: left_drawer_list fills navigationView,
   * right_swipe_layout fills contactsRefreshLayout, and emptyView fills contactsEmptyView.
   * Renaming an id in the layout must be matched here, or the required lookup throws at bind time.
   */
  public CoreMainActivity_ViewBinding(CoreMainActivity target, View view) {
    this.target = target;

    target.leftDrawer = Utils.findRequiredViewAsType(view, R.id.left_drawer, "field 'leftDrawer'", LinearLayout.class);
    target.rightDrawer = Utils.findRequiredViewAsType(view, R.id.right_drawer, "field 'rightDrawer'", RelativeLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(view, R.id.left_drawer_list, "field 'navigationView'", NavigationView.class);
    target.contactsRefreshLayout = Utils.findRequiredViewAsType(view, R.id.right_swipe_layout, "field 'contactsRefreshLayout'", SwipeRefreshLayout.class);
    target.contactsList = Utils.findRequiredViewAsType(view, R.id.contacts_recycler_view, "field 'contactsList'", RecyclerView.class);
    target.contactsEmptyView = Utils.findRequiredViewAsType(view, R.id.emptyView, "field 'contactsEmptyView'", TextView.class);
    // The four menu items are click targets only. Their views are kept just so unbind can detach
    // the listeners.
    menuHelpView = Utils.findRequiredView(view, R.id.menu_help, "method 'menuHelp'");
    menuHelpView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.menuHelp();
      }
    });
    menuAdFreeView = Utils.findRequiredView(view, R.id.menu_adfree, "method 'menuAdFree'");
    menuAdFreeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.menuAdFree();
      }
    });
    menuShareView = Utils.findRequiredView(view, R.id.menu_share, "method 'menuShare'");
    menuShareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.menuShare();
      }
    });
    aboutView = Utils.findRequiredView(view, R.id.about, "method 'about'");
    aboutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.about();
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local first, so the fields can be cleared after this.target is nulled.
    // That nulling is what makes a second unbind throw.
    CoreMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftDrawer = null;
    target.rightDrawer = null;
    target.navigationView = null;
    target.contactsRefreshLayout = null;
    target.contactsList = null;
    target.contactsEmptyView = null;

    menuHelpView.setOnClickListener(null);
    menuHelpView = null;
    menuAdFreeView.setOnClickListener(null);
    menuAdFreeView = null;
    menuShareView.setOnClickListener(null);
    menuShareView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
