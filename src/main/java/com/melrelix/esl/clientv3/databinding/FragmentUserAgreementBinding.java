/*
 * Wraps the user-agreement layout, a LinearLayout root that must contain a WebView with id
 * wv_html. The inflate methods and bind check for it, and bind throws NullPointerException naming
 * wv_html when it is absent. Callers reach the layout through getRoot.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentUserAgreementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentUserAgreementBinding(@NonNull LinearLayout rootView, @NonNull WebView wvHtml) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentUserAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind gets the layout root; adding it to parent afterwards requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_user_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserAgreementBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view when it is missing.
    int id;
    missingId: {
      id = R.id.wv_html;
      // The WebView is searched among the root's children, so a root that is itself the WebView
      // does not match.
      WebView wvHtml = ViewBindings.findChildViewById(rootView, id);
      if (wvHtml == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the given root is not a LinearLayout.
      return new FragmentUserAgreementBinding((LinearLayout) rootView, wvHtml);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
