/*
 * Binds the dashboard_item layout, whose root is a LinearLayout holding two ImageViews and a
 * TextView. inflate loads the layout and calls bind. bind checks ivIcon, ivSynced and tvTitle by
 * id in that order, throws a NullPointerException naming the first absent one, and otherwise
 * returns an immutable holder.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalnono.umsatzerfassung.android.R;

public final class DashboardItemBinding implements ViewBinding {
  /**
   * Inflated root; linearLayout refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivSynced;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvTitle;

  private DashboardItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon,
      @NonNull ImageView ivSynced, @NonNull LinearLayout linearLayout, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivSynced = ivSynced;
    this.linearLayout = linearLayout;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here, because attaching is done by addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dashboard_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the shared error below.
    int id;
    // id is reassigned before each lookup, so after a break it names the view that was not found.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivSynced;
      ImageView ivSynced = ViewBindings.findChildViewById(rootView, id);
      if (ivSynced == null) {
        break missingId;
      }

      // findChildViewById looks only among descendants, so the root is taken by cast instead; a
      // root that is not a LinearLayout throws ClassCastException.
      LinearLayout linearLayout = (LinearLayout) rootView;

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DashboardItemBinding((LinearLayout) rootView, ivIcon, ivSynced, linearLayout,
          tvTitle);
    }
    // Resolves the int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
