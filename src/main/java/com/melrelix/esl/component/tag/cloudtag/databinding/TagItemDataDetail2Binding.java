/*
 * Binds a small data-detail row with a LinearLayout root, a FrameLayout and two TextViews. inflate
 * builds the view and bind resolves the three children by id. bind returns a holder with every
 * field set, or throws a NullPointerException naming the first child not found.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemDataDetail2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up and required like the TextViews, so a layout variant that drops fl_line cannot be
   * bound.
   */
  @NonNull
  public final FrameLayout flLine;

  @NonNull
  public final TextView modifyDataBtn;

  @NonNull
  public final TextView tvDataLabel1;

  private TagItemDataDetail2Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout flLine,
      @NonNull TextView modifyDataBtn, @NonNull TextView tvDataLabel1) {
    this.rootView = rootView;
    this.flLine = flLine;
    this.modifyDataBtn = modifyDataBtn;
    this.tvDataLabel1 = tvDataLabel1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemDataDetail2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemDataDetail2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row's own root. The attach step that
    // follows is explicit and optional.
    View root = inflater.inflate(R.layout.tag_item_data_detail2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemDataDetail2Binding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Ids are checked in the order fl_line, modify_data_btn, tv_data_label_1. If several are
    // missing, the earliest in that order is reported.
    missingId: {
      id = R.id.fl_line;
      FrameLayout flLine = ViewBindings.findChildViewById(rootView, id);
      if (flLine == null) {
        break missingId;
      }

      id = R.id.modify_data_btn;
      TextView modifyDataBtn = ViewBindings.findChildViewById(rootView, id);
      if (modifyDataBtn == null) {
        break missingId;
      }

      id = R.id.tv_data_label_1;
      TextView tvDataLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDataLabel1 == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the LinearLayout cast is the last check.
      return new TagItemDataDetail2Binding((LinearLayout) rootView, flLine, modifyDataBtn,
          tvDataLabel1);
    }
    // Uses the root's Resources to turn id into a name, so the view passed to bind must belong to
    // the same package's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
