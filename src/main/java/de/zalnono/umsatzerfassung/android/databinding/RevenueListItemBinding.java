/*
 * Binds one row of the revenue list: a LinearLayout root with two ImageViews and five TextViews.
 * bind looks each child up below the root in a fixed order and fails on the first one missing,
 * with a NullPointerException naming that id. A binding is built only when all seven are present.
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

/**
 * Holds the views of revenue_list_item, one row of the revenue overview.
 */
public final class RevenueListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSyncIcon;

  @NonNull
  public final ImageView overflowMenu;

  @NonNull
  public final TextView tvCardNumber;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvProductGroup;

  @NonNull
  public final TextView tvReceipt;

  @NonNull
  public final TextView tvValue;

  private RevenueListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSyncIcon,
      @NonNull ImageView overflowMenu, @NonNull TextView tvCardNumber, @NonNull TextView tvDate,
      @NonNull TextView tvProductGroup, @NonNull TextView tvReceipt, @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.ivSyncIcon = ivSyncIcon;
    this.overflowMenu = overflowMenu;
    this.tvCardNumber = tvCardNumber;
    this.tvDate = tvDate;
    this.tvProductGroup = tvProductGroup;
    this.tvReceipt = tvReceipt;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RevenueListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RevenueListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the row layout parameters from the
    // list parent while returning the row root itself. Passing attachToParent true also adds the
    // row, which needs a non-null parent.
    View root = inflater.inflate(R.layout.revenue_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RevenueListItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in field order: ivSyncIcon, overflowMenu, tvCardNumber, tvDate,
    // tvProductGroup, tvReceipt, tvValue. id is overwritten before each lookup, so after a break
    // it names the first absent view. For example, it is R.id.tvDate when the three views before
    // it are found but the date text is missing.
    missingId: {
      id = R.id.ivSyncIcon;
      ImageView ivSyncIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSyncIcon == null) {
        break missingId;
      }

      id = R.id.overflowMenu;
      ImageView overflowMenu = ViewBindings.findChildViewById(rootView, id);
      if (overflowMenu == null) {
        break missingId;
      }

      id = R.id.tvCardNumber;
      TextView tvCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNumber == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvProductGroup;
      TextView tvProductGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvProductGroup == null) {
        break missingId;
      }

      id = R.id.tvReceipt;
      TextView tvReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvReceipt == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      // The root itself is only cast, so a root of another type throws ClassCastException here
      // even after all children were found.
      return new RevenueListItemBinding((LinearLayout) rootView, ivSyncIcon, overflowMenu,
          tvCardNumber, tvDate, tvProductGroup, tvReceipt, tvValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
