/*
 * Inflates the empty_data_text layout with a LinearLayout root and requires one text view,
 * tv_data_empty_text, under it. The inflate overloads feed bind, which either wraps the root or
 * throws naming the missing id.
 */
package com.melrelix.esl.clientv3_base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.ViewIds;
import resources.LayoutIds;

public final class EmptyDataTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private EmptyDataTextBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDataEmptyText) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyDataTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EmptyDataTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached; with attachToParent true it is added to parent here, and
    // parent must then be non-null.
    View root = inflater.inflate(LayoutIds.empty_data_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyDataTextBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // With a single required child, the id named in any failure message is always this one.
      id = ViewIds.tv_data_empty_text;
      TextView tvDataEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmptyText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new EmptyDataTextBinding((LinearLayout) rootView, tvDataEmptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown only after the break, with getResourceName turning the recorded id into readable text
    // for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
