/*
 * Binds the fragment_lcd_bind_new layout. Both inflate overloads inflate the layout and pass its
 * root to bind. bind requires a FrameLayout with id fl_container, then wraps the root
 * LinearLayout. If that child is absent, bind throws a NullPointerException naming fl_container.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class FragmentLcdBindNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentLcdBindNewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLcdBindNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLcdBindNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root, which bind needs, rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_lcd_bind_new, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLcdBindNewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.fl_container;
      // A view with this id that is not a FrameLayout fails with ClassCastException at this
      // assignment rather than with the missing-view message.
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      return new FragmentLcdBindNewBinding((LinearLayout) rootView, flContainer);
    }
    // With fl_container as the only required child, a failure always reports its resource name
    // after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
