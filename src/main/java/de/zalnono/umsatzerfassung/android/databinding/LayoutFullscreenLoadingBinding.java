/*
 * Binds the fullscreen loading overlay. bind looks up the success image and the progress bar below
 * the FrameLayout root and exposes the root twice, as rootView and as progress. A missing child
 * stops binding with a NullPointerException that names its resource.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalnono.umsatzerfassung.android.R;

/**
 * Holds the views of layout_fullscreen_loading. The overlay itself is the root, exposed as
 * progress, so it keeps whatever id an include gives it.
 */
public final class LayoutFullscreenLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSuccess;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final FrameLayout progress;

  private LayoutFullscreenLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivSuccess, @NonNull ProgressBar loading, @NonNull FrameLayout progress) {
    this.rootView = rootView;
    this.ivSuccess = ivSuccess;
    this.loading = loading;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFullscreenLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullscreenLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's root and not the parent.
    // The root is added afterwards when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_fullscreen_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFullscreenLoadingBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so a break out of this block reports exactly the
    // first missing view; ivSuccess is checked before loading.
    missingId: {
      id = R.id.ivSuccess;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // The root is a FrameLayout by cast, not by lookup, because findChildViewById searches only
      // below rootView.
      FrameLayout progress = (FrameLayout) rootView;

      return new LayoutFullscreenLoadingBinding((FrameLayout) rootView, ivSuccess, loading,
          progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
