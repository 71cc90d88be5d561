/*
 * Binds the login screen: the two input fields, the login button text and an included loading
 * overlay. bind checks the views in a fixed order and reports the first missing one. The overlay
 * is found under its include id and then bound by LayoutFullscreenLoadingBinding.bind, so that
 * binding's progress field is this included root.
 */
package de.zalnono.umsatzerfassung.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.zalnono.umsatzerfassung.android.R;

/**
 * Holds the views of login: both input fields, the login button and the loading overlay.
 */
public final class LoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etPartnerNumber;

  @NonNull
  public final EditText etTerminalId;

  @NonNull
  public final LayoutFullscreenLoadingBinding loadingLayout;

  @NonNull
  public final TextView tvLogin;

  private LoginBinding(@NonNull FrameLayout rootView, @NonNull EditText etPartnerNumber,
      @NonNull EditText etTerminalId, @NonNull LayoutFullscreenLoadingBinding loadingLayout,
      @NonNull TextView tvLogin) {
    this.rootView = rootView;
    this.etPartnerNumber = etPartnerNumber;
    this.etTerminalId = etTerminalId;
    this.loadingLayout = loadingLayout;
    this.tvLogin = tvLogin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind receives the login layout's FrameLayout root. With
    // attachToParent true the root is added afterwards, and parent must be non-null.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, and a null breaks out with that id, so the views are
    // reported in the order etPartnerNumber, etTerminalId, loadingLayout, tvLogin.
    missingId: {
      id = R.id.etPartnerNumber;
      EditText etPartnerNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPartnerNumber == null) {
        break missingId;
      }

      id = R.id.etTerminalId;
      EditText etTerminalId = ViewBindings.findChildViewById(rootView, id);
      if (etTerminalId == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException for a missing success image or
      // progress bar, before tvLogin is even looked up.
      LayoutFullscreenLoadingBinding binding_loadingLayout = LayoutFullscreenLoadingBinding.bind(loadingLayout);

      id = R.id.tvLogin;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      return new LoginBinding((FrameLayout) rootView, etPartnerNumber, etTerminalId,
          binding_loadingLayout, tvLogin);
    }
    // Reached only through a break, with id naming the missing view, for example R.id.tvLogin when
    // only the button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
