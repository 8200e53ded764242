/*
 * Builds the view tree for the fragment_tag_bind_move layout and checks that 13 required child
 * views are present. An inflate overload creates the tree and hands it to bind, which looks each
 * id up in a fixed order. The first id not found makes bind throw, so a caller only ever gets an
 * instance from a complete layout. Only the root LinearLayout is kept, so callers reach every
 * child view through getRoot().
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

public final class FragmentTagBindMoveBinding implements ViewBinding {
  /**
   * Root of the inflated layout, set once in the constructor; bind casts it to LinearLayout, so
   * any other root type fails before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only bind calls this private constructor, after every argument has been found non-null. It
   * stores just rootView.
   */
  private FragmentTagBindMoveBinding(@NonNull LinearLayout rootView,
      @NonNull ItemTemplateRoughInfoBinding includeGateway,
      @NonNull ItemTemplateRoughInfoBinding includeTemplateA,
      @NonNull ItemTemplateRoughInfoBinding includeTemplateB,
      @NonNull ItemDataDetailBinding itemDataDetailA, @NonNull LinearLayout llChangeDataA,
      @NonNull LinearLayout llChangeGateway, @NonNull LinearLayout llChangeTemplateA,
      @NonNull LinearLayout llChangeTemplateB, @NonNull LinearLayout llTemplateDataB,
      @NonNull TextView tvDataEmpty, @NonNull TextView tvGatewayEmpty,
      @NonNull TextView tvTemplateEmptyA, @NonNull TextView tvTemplateEmptyB) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument overload with no parent and no attaching.
   */
  @NonNull
  public static FragmentTagBindMoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static FragmentTagBindMoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps inflate returning the layout's own root instead of the parent, so
    // bind receives the right view; attaching, if wanted, is done by hand just below.
    View root = inflater.inflate(R.layout.fragment_tag_bind_move, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup stores its resource id in id before searching. When a search comes back null,
   * breaking out of the block leaves id naming that missing view for the error below.
   */
  @NonNull
  public static FragmentTagBindMoveBinding bind(@NonNull View rootView) {
    int id;
    // The label missingId and the String missingId further down share a name without clashing,
    // because Java keeps labels and variables in separate namespaces.
    missingId: {
      id = R.id.include_gateway;
      // A view found under this id whose class does not match the declared local type makes the
      // assignment throw ClassCastException; the include lookups use plain View, so they accept
      // any type.
      View includeGateway = ViewBindings.findChildViewById(rootView, id);
      if (includeGateway == null) {
        break missingId;
      }
      // The included layout's root is turned into its own nested binding. Later lookups run only
      // if this call returns normally.
      ItemTemplateRoughInfoBinding binding_includeGateway = ItemTemplateRoughInfoBinding.bind(includeGateway);

      id = R.id.include_template_a;
      View includeTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (includeTemplateA == null) {
        break missingId;
      }
      ItemTemplateRoughInfoBinding binding_includeTemplateA = ItemTemplateRoughInfoBinding.bind(includeTemplateA);

      id = R.id.include_template_b;
      View includeTemplateB = ViewBindings.findChildViewById(rootView, id);
      if (includeTemplateB == null) {
        break missingId;
      }
      ItemTemplateRoughInfoBinding binding_includeTemplateB = ItemTemplateRoughInfoBinding.bind(includeTemplateB);

      id = R.id.item_data_detail_a;
      View itemDataDetailA = ViewBindings.findChildViewById(rootView, id);
      if (itemDataDetailA == null) {
        break missingId;
      }
      ItemDataDetailBinding binding_itemDataDetailA = ItemDataDetailBinding.bind(itemDataDetailA);

      id = R.id.ll_change_data_a;
      LinearLayout llChangeDataA = ViewBindings.findChildViewById(rootView, id);
      if (llChangeDataA == null) {
        break missingId;
      }

      id = R.id.ll_change_gateway;
      LinearLayout llChangeGateway = ViewBindings.findChildViewById(rootView, id);
      if (llChangeGateway == null) {
        break missingId;
      }

      id = R.id.ll_change_template_a;
      LinearLayout llChangeTemplateA = ViewBindings.findChildViewById(rootView, id);
      if (llChangeTemplateA == null) {
        break missingId;
      }

      id = R.id.ll_change_template_b;
      LinearLayout llChangeTemplateB = ViewBindings.findChildViewById(rootView, id);
      if (llChangeTemplateB == null) {
        break missingId;
      }

      id = R.id.ll_template_data_b;
      LinearLayout llTemplateDataB = ViewBindings.findChildViewById(rootView, id);
      if (llTemplateDataB == null) {
        break missingId;
      }

      id = R.id.tv_data_empty;
      TextView tvDataEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvDataEmpty == null) {
        break missingId;
      }

      id = R.id.tv_gateway_empty;
      TextView tvGatewayEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvGatewayEmpty == null) {
        break missingId;
      }

      id = R.id.tv_template_empty_a;
      TextView tvTemplateEmptyA = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateEmptyA == null) {
        break missingId;
      }

      id = R.id.tv_template_empty_b;
      TextView tvTemplateEmptyB = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateEmptyB == null) {
        break missingId;
      }

      // Reached only when all 13 lookups succeeded. The cast assumes the layout's root is a
      // LinearLayout.
      return new FragmentTagBindMoveBinding((LinearLayout) rootView, binding_includeGateway,
          binding_includeTemplateA, binding_includeTemplateB, binding_itemDataDetailA,
          llChangeDataA, llChangeGateway, llChangeTemplateA, llChangeTemplateB, llTemplateDataB,
          tvDataEmpty, tvGatewayEmpty, tvTemplateEmptyA, tvTemplateEmptyB);
    }
    // For example, if include_template_a is absent, id still holds R.id.include_template_a.
    // getResourceName then gives a package:type/entry name, such as
    // com.melrelix.esl.clientv3:id/include_template_a.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message names the first missing id
    // in lookup order, not every missing one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
