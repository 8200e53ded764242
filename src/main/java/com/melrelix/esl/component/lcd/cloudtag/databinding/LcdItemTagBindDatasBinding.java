/*
 * Binds the lcd_item_tag_bind_datas LinearLayout, which embeds an included layout plus a
 * LinearLayout and two text views. bind finds the included view by id and hands it to
 * LcdItemDataDetail2Binding.bind. It keeps that nested binding instead of the raw view, so callers
 * reach the included children through itemDataDetailA. A missing direct child ends in a
 * NullPointerException naming its id.
 */
package com.melrelix.esl.component.lcd.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.lcd.cloudtag.R;

public final class LcdItemTagBindDatasBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a View. Its root is the view found under item_data_detail_a.
   */
  @NonNull
  public final LcdItemDataDetail2Binding itemDataDetailA;

  @NonNull
  public final LinearLayout llChangeData;

  @NonNull
  public final TextView tvDataTextA;

  @NonNull
  public final TextView tvIdA;

  private LcdItemTagBindDatasBinding(@NonNull LinearLayout rootView,
      @NonNull LcdItemDataDetail2Binding itemDataDetailA, @NonNull LinearLayout llChangeData,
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
  public static LcdItemTagBindDatasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LcdItemTagBindDatasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since the root is attached by parent.addView
    // after inflating.
    View root = inflater.inflate(R.layout.lcd_item_tag_bind_datas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LcdItemTagBindDatasBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.item_data_detail_a;
      // Found as a plain View because only its presence is checked here. Its own children are
      // resolved by the nested bind.
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      // Anything the nested bind throws is not caught here. It propagates out of this method
      // instead of producing the message built below.
      LcdItemDataDetail2Binding binding_itemDataDetailA = LcdItemDataDetail2Binding.bind(itemDataDetailA);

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

      // Reached only after all four ids were found. rootView must be a LinearLayout for the cast.
      return new LcdItemTagBindDatasBinding((LinearLayout) rootView, binding_itemDataDetailA,
          llChangeData, tvDataTextA, tvIdA);
    }
    // Names the first direct child that was missing, using id as left by the last assignment
    // before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
