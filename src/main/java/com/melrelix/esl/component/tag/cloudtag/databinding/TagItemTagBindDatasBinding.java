/*
 * Binds the tag_item_tag_bind_datas layout: a LinearLayout root holding an inner LinearLayout, two
 * TextViews and a nested view that gets its own TagItemDataDetail2Binding. bind finds the nested
 * view first and passes it to that class's bind. It then checks the remaining three IDs in order.
 * If any lookup returns null, bind throws a NullPointerException with that ID's resource name.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagItemTagBindDatasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the holder object returned by TagItemDataDetail2Binding.bind, not a raw view, so callers
   * reach the nested views through it.
   */
  @NonNull
  public final TagItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final LinearLayout llChangeData;

  @NonNull
  public final TextView tvDataTextA;

  @NonNull
  public final TextView tvIdA;

  private TagItemTagBindDatasBinding(@NonNull LinearLayout rootView,
      @NonNull TagItemDataDetail2Binding itemDataDetailA, @NonNull LinearLayout llChangeData,
      @NonNull TextView tvDataTextA, @NonNull TextView tvIdA) {
    this.rootView = rootView;
    this.itemDataDetailA = itemDataDetailA;
    this.llChangeData = llChangeData;
    this.tvDataTextA = tvDataTextA;
    this.tvIdA = tvIdA;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagItemTagBindDatasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagItemTagBindDatasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tag_item_tag_bind_datas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagItemTagBindDatasBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.item_data_detail_a;
      // Typed as plain View, because it is used only as the root handed to the nested bind call.
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // Runs before ll_change_data is looked up, so any exception thrown by this call leaves the
      // method before the later checks and before the message below is built.
      TagItemDataDetail2Binding binding_itemDataDetailA = TagItemDataDetail2Binding.bind(itemDataDetailA);

      id = R.id.ll_change_data;
      LinearLayout llChangeData = ViewBindings.findChildViewById(rootView, id);
      if (llChangeData == null) {
        break missingId;
      }

      id = R.id.tv_data_text_a;
      TextView tvDataTextA = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTextA == null) {
        break missingId;
      }

      id = R.id.tv_id_a;
      TextView tvIdA = ViewBindings.findChildViewById(rootView, id);
      if (tvIdA == null) {
        break missingId;
      }

      // Built only when the nested view and the three direct children were all found. The root
      // cast throws ClassCastException for anything but a LinearLayout.
      return new TagItemTagBindDatasBinding((LinearLayout) rootView, binding_itemDataDetailA,
          llChangeData, tvDataTextA, tvIdA);
    }
    // id is the last ID assigned before the break. For example, with item_data_detail_a missing it
    // is R.id.item_data_detail_a, and the message ends with :id/item_data_detail_a.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
