/*
 * Gives typed access to the views of the activity_delete_revenue layout. inflate loads the layout
 * and hands its root to bind. bind looks up each required child by id, wraps the two included
 * layouts in their own binding classes, and passes everything to the private constructor. Because
 * bind either returns a fully filled object or throws, no public field is ever null.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalnono.umsatzerfassung.android.R;

public final class ActivityDeleteRevenueBinding implements ViewBinding {
  /**
   * Root of the inflated layout, cast to ConstraintLayout in bind; getRoot returns this object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etAmount;

  @NonNull
  public final EditText etCustomerNr;

  /**
   * This is not a View but the binding of the included loading layout, so that layout's inner
   * views are reached through it.
   */
  @NonNull
  public final LayoutFullscreenLoadingBinding loadingLayout;

  /**
   * Likewise the binding of the included toolbar layout rather than the toolbar view itself.
   */
  @NonNull
  public final ToolbarBinding toolbarLayout;

  @NonNull
  public final TextView tvCustomerNrTitle;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPfNumber;

  @NonNull
  public final TextView tvPfNumberTitle;

  @NonNull
  public final TextView tvReceipt;

  @NonNull
  public final TextView tvReceiptTitle;

  @NonNull
  public final TextView tvSelectType;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final TextView tvTerminalId;

  @NonNull
  public final TextView tvTerminalIdTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private ActivityDeleteRevenueBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etAmount, @NonNull EditText etCustomerNr,
      @NonNull LayoutFullscreenLoadingBinding loadingLayout,
      @NonNull ToolbarBinding toolbarLayout, @NonNull TextView tvCustomerNrTitle,
      @NonNull TextView tvDate, @NonNull TextView tvPfNumber, @NonNull TextView tvPfNumberTitle,
      @NonNull TextView tvReceipt, @NonNull TextView tvReceiptTitle,
      @NonNull TextView tvSelectType, @NonNull TextView tvSend, @NonNull TextView tvTerminalId,
      @NonNull TextView tvTerminalIdTitle) {
    this.rootView = rootView;
    this.etAmount = etAmount;
    this.etCustomerNr = etCustomerNr;
    this.loadingLayout = loadingLayout;
    this.toolbarLayout = toolbarLayout;
    this.tvCustomerNrTitle = tvCustomerNrTitle;
    this.tvDate = tvDate;
    this.tvPfNumber = tvPfNumber;
    this.tvPfNumberTitle = tvPfNumberTitle;
    this.tvReceipt = tvReceipt;
    this.tvReceiptTitle = tvReceiptTitle;
    this.tvSelectType = tvSelectType;
    this.tvSend = tvSend;
    this.tvTerminalId = tvTerminalId;
    this.tvTerminalIdTitle = tvTerminalIdTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ActivityDeleteRevenueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attachToRoot false and added afterwards, so a non-null parent
   * still supplies layout params even when not attaching; attachToParent true with a null parent
   * fails at addView with a NullPointerException.
   */
  @NonNull
  public static ActivityDeleteRevenueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_delete_revenue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are looked up in a fixed order and the block is left at the first missing one. Because
   * id is overwritten before each lookup, it still names that view afterwards. For example, if
   * both etAmount and tvDate are absent, only etAmount is reported.
   */
  @NonNull
  public static ActivityDeleteRevenueBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block to the shared error below.
    int id;
    missingId: {
      id = R.id.etAmount;
      EditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etCustomerNr;
      EditText etCustomerNr = ViewBindings.findChildViewById(rootView, id);
      if (etCustomerNr == null) {
        break missingId;
      }

      // The included layout is found as a plain View and then handed to its own binding's bind,
      // which can throw for its own missing children before any later id here is checked.
      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      LayoutFullscreenLoadingBinding binding_loadingLayout = LayoutFullscreenLoadingBinding.bind(loadingLayout);

      id = R.id.toolbarLayout;
      View toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbarLayout = ToolbarBinding.bind(toolbarLayout);

      id = R.id.tvCustomerNrTitle;
      TextView tvCustomerNrTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerNrTitle == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvPfNumber;
      TextView tvPfNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPfNumber == null) {
        break missingId;
      }

      id = R.id.tvPfNumberTitle;
      TextView tvPfNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPfNumberTitle == null) {
        break missingId;
      }

      id = R.id.tvReceipt;
      TextView tvReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvReceipt == null) {
        break missingId;
      }

      id = R.id.tvReceiptTitle;
      TextView tvReceiptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectType;
      TextView tvSelectType = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectType == null) {
        break missingId;
      }

      id = R.id.tvSend;
      TextView tvSend = ViewBindings.findChildViewById(rootView, id);
      if (tvSend == null) {
        break missingId;
      }

      id = R.id.tvTerminalId;
      TextView tvTerminalId = ViewBindings.findChildViewById(rootView, id);
      if (tvTerminalId == null) {
        break missingId;
      }

      id = R.id.tvTerminalIdTitle;
      TextView tvTerminalIdTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTerminalIdTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind receives a root that is not a ConstraintLayout,
      // for instance a child view.
      return new ActivityDeleteRevenueBinding((ConstraintLayout) rootView, etAmount, etCustomerNr,
          binding_loadingLayout, binding_toolbarLayout, tvCustomerNrTitle, tvDate, tvPfNumber,
          tvPfNumberTitle, tvReceipt, tvReceiptTitle, tvSelectType, tvSend, tvTerminalId,
          tvTerminalIdTitle);
    }
    // Converts the numeric id into its package:type/entry resource name so that the exception
    // message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
