/*
 * Binds a layout whose only required child is a FrameLayout under a root LinearLayout. inflate
 * builds the layout and passes the root to bind, which looks up that single id. If the id is
 * absent, bind throws and names it; otherwise the binding exposes the frame, and getRoot returns
 * the root.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdFragmentLcdBindNewBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flContainer;

  private LcdFragmentLcdBindNewBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer) {
    this.rootView = rootView;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LcdFragmentLcdBindNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdFragmentLcdBindNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the parent only supplies layout params. With attachToParent true the
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.lcd_fragment_lcd_bind_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdFragmentLcdBindNewBinding bind(@NonNull View rootView) {
    // The id of the first missing view is kept so it can be reported by name.
    int id;
    // With a single lookup, a break here always means fl_container was missing, and id still holds
    // its value for the message.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout, not just a view containing one.
      return new LcdFragmentLcdBindNewBinding((LinearLayout) rootView, flContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
