/*
 * Binds the scan screen: a LinearLayout root holding a SurfaceView, a footer typed as plain View
 * and a TextView. bind checks these three in order and throws a NullPointerException naming the
 * first missing id.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalnono.umsatzerfassung.android.R;

/**
 * Holds the views of scan_code_screen: the camera preview, the footer and the manual entry text.
 */
public final class ScanCodeScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SurfaceView barcodeView;

  /**
   * Typed as View, so the footer may be any view class in the layout; only its presence is
   * checked.
   */
  @NonNull
  public final View footer;

  @NonNull
  public final TextView tvEnterNumber;

  private ScanCodeScreenBinding(@NonNull LinearLayout rootView, @NonNull SurfaceView barcodeView,
      @NonNull View footer, @NonNull TextView tvEnterNumber) {
    this.rootView = rootView;
    this.barcodeView = barcodeView;
    this.footer = footer;
    this.tvEnterNumber = tvEnterNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanCodeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanCodeScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the scan layout's own root. Attaching, when asked,
    // comes afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.scan_code_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanCodeScreenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.barcodeView;
      // findChildViewById searches the children of rootView, so the root itself never matches
      // barcodeView.
      SurfaceView barcodeView = ViewBindings.findChildViewById(rootView, id);
      if (barcodeView == null) {
        break missingId;
      }

      id = R.id.footer;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.tvEnterNumber;
      TextView tvEnterNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterNumber == null) {
        break missingId;
      }

      // The LinearLayout root is cast, not looked up, so another root type throws
      // ClassCastException.
      return new ScanCodeScreenBinding((LinearLayout) rootView, barcodeView, footer,
          tvEnterNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
