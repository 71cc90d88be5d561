/*
 * Binds the date_filter_dialog layout, a LinearLayout holding two DatePickers. inflate loads the
 * layout and calls bind. bind finds the end-date picker and then the start-date picker by id; if
 * either is missing it throws a NullPointerException naming it, otherwise it returns the holder.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalnono.umsatzerfassung.android.R;

public final class DateFilterDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DatePicker dpEndDate;

  @NonNull
  public final DatePicker dpStartDate;

  private DateFilterDialogBinding(@NonNull LinearLayout rootView, @NonNull DatePicker dpEndDate,
      @NonNull DatePicker dpStartDate) {
    this.rootView = rootView;
    this.dpEndDate = dpEndDate;
    this.dpStartDate = dpStartDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DateFilterDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since the view is added through parent.addView
   * after inflating with attachToRoot false.
   */
  @NonNull
  public static DateFilterDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.date_filter_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DateFilterDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the shared error below.
    int id;
    // The end picker is checked first, so a layout missing both pickers reports only dpEndDate.
    missingId: {
      id = R.id.dpEndDate;
      DatePicker dpEndDate = ViewBindings.findChildViewById(rootView, id);
      if (dpEndDate == null) {
        break missingId;
      }

      id = R.id.dpStartDate;
      DatePicker dpStartDate = ViewBindings.findChildViewById(rootView, id);
      if (dpStartDate == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new DateFilterDialogBinding((LinearLayout) rootView, dpEndDate, dpStartDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
