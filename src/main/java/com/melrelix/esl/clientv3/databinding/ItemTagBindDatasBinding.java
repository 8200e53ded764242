/*
 * Wraps the item_tag_bind_datas layout so callers get its root as a typed LinearLayout. Either
 * inflate overload builds the view tree and hands it to bind. bind can also wrap a view that was
 * inflated elsewhere. It looks up four required children in a fixed order and throws a
 * NullPointerException naming the first one that is absent. The view found for item_data_detail_a
 * is itself wrapped through ItemDataDetail2Binding.bind before the remaining lookups.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.clientv3.R;

public final class ItemTagBindDatasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemTagBindDatasBinding(@NonNull LinearLayout rootView,
      @NonNull ItemDataDetail2Binding itemDataDetailA, @NonNull LinearLayout llChangeData,
      @NonNull TextView tvDataTextA, @NonNull TextView tvIdA) {
    this.rootView = rootView;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to LinearLayout; the result is the same
   * object that bind received and cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTagBindDatasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagBindDatasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params of the parent's
    // type without adding the view, so attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_tag_bind_datas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagBindDatasBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, R.id.item_data_detail_a);
      if (itemDataDetailA == null) {
        id = R.id.item_data_detail_a;
        break missingId;
      }
      // The nested bind runs before ll_change_data is searched, so a failure inside it surfaces
      // first.
      ItemDataDetail2Binding binding_itemDataDetailA = ItemDataDetail2Binding.bind(itemDataDetailA);

      LinearLayout llChangeData = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_change_data);
      if (llChangeData == null) {
        id = R.id.ll_change_data;
        break missingId;
      }

      TextView tvDataTextA = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_data_text_a);
      if (tvDataTextA == null) {
        id = R.id.tv_data_text_a;
        break missingId;
      }

      TextView tvIdA = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_id_a);
      if (tvIdA == null) {
        id = R.id.tv_id_a;
        break missingId;
      }

      return new ItemTagBindDatasBinding((LinearLayout) rootView, binding_itemDataDetailA,
          llChangeData, tvDataTextA, tvIdA);
    }
    // Reached only through break, with id holding the first missing ID; if tv_data_text_a is
    // absent, the message ends with its package:type/entry resource name and tv_id_a is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
