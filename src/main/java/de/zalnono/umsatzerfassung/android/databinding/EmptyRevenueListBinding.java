/*
 * Binds the empty-list layout, whose only view is its TextView root; inflate creates it and bind
 * wraps an existing one.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import de.zalnono.umsatzerfassung.android.R;

/**
 * Holds the views of empty_revenue_list, whose root is the placeholder text itself.
 */
public final class EmptyRevenueListBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvEmptyList;

  private EmptyRevenueListBinding(@NonNull TextView rootView, @NonNull TextView tvEmptyList) {
    this.rootView = rootView;
    this.tvEmptyList = tvEmptyList;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyRevenueListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyRevenueListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent,
    // and bind needs that root. The parent still supplies layout parameters, and attaching happens
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.empty_revenue_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyRevenueListBinding bind(@NonNull View rootView) {
    // There is no lookup: the root is cast, so a root that is not a TextView throws
    // ClassCastException, and both fields hold the same view.
    TextView tvEmptyList = (TextView) rootView;

    return new EmptyRevenueListBinding((TextView) rootView, tvEmptyList);
  }
}
