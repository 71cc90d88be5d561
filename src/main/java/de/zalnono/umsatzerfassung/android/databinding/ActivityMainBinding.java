/*
 * Gives typed access to the views of the activity_main layout, whose root is a DrawerLayout.
 * inflate loads the layout and passes the root to bind. bind resolves each child by id in turn and
 * throws a NullPointerException naming the first one missing. Otherwise it builds the holder
 * through the private constructor.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import de.zalnono.umsatzerfassung.android.R;
import de.zalnono.umsatzerfassung.android.views.DashboardItemView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Inflated root. The same object is also exposed publicly as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout activityRoot;

  /**
   * Typed only as View, so a caller needing a specific widget type must cast it.
   */
  @NonNull
  public final View center;

  @NonNull
  public final DashboardItemView dashboardItemCreate;

  @NonNull
  public final DashboardItemView dashboardItemDelete;

  @NonNull
  public final DashboardItemView dashboardItemOverview;

  /**
   * Filled in bind by casting the root rather than by an id lookup, so it is the very object
   * getRoot returns.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navigationView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout activityRoot,
      @NonNull View center, @NonNull DashboardItemView dashboardItemCreate,
      @NonNull DashboardItemView dashboardItemDelete,
      @NonNull DashboardItemView dashboardItemOverview, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navigationView) {
    this.rootView = rootView;
    this.activityRoot = activityRoot;
    this.center = center;
    this.dashboardItemCreate = dashboardItemCreate;
    this.dashboardItemDelete = dashboardItemDelete;
    this.dashboardItemOverview = dashboardItemOverview;
    this.drawerLayout = drawerLayout;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToRoot false the parent only supplies layout params; attaching happens through
   * addView, which throws a NullPointerException if attachToParent is true and parent is null.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the shared error below.
    int id;
    // id always holds the id currently being looked up, so a break leaves it naming the view that
    // was not found.
    missingId: {
      id = R.id.activityRoot;
      LinearLayout activityRoot = ViewBindings.findChildViewById(rootView, id);
      if (activityRoot == null) {
        break missingId;
      }

      id = R.id.center;
      View center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.dashboardItemCreate;
      DashboardItemView dashboardItemCreate = ViewBindings.findChildViewById(rootView, id);
      if (dashboardItemCreate == null) {
        break missingId;
      }

      id = R.id.dashboardItemDelete;
      DashboardItemView dashboardItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (dashboardItemDelete == null) {
        break missingId;
      }

      id = R.id.dashboardItemOverview;
      DashboardItemView dashboardItemOverview = ViewBindings.findChildViewById(rootView, id);
      if (dashboardItemOverview == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only below the given view and never matches the
      // view itself, so the root is reused by cast. The cast throws ClassCastException if bind
      // receives something other than a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.navigationView;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, activityRoot, center,
          dashboardItemCreate, dashboardItemDelete, dashboardItemOverview, drawerLayout,
          navigationView);
    }
    // Converts the id of the missing view into its resource name so that the exception message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
