/*
 * Gives typed access to the four required views of the tag_fragment_belong_gateway layout. The
 * inflate methods inflate that layout and pass the result to bind. bind looks up each id under the
 * root in a fixed order and wraps the included search layout in a
 * CommonIncludeSearchLayoutBinding. It builds the instance only if nothing is missing, and
 * otherwise throws with the resource name of the first missing id.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.common.tag.databinding.CommonIncludeSearchLayoutBinding;
import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentBelongGatewayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * A binding object for the included search layout, not the included view itself.
   */
  @NonNull
  public final CommonIncludeSearchLayoutBinding includeSearchGateway;

  @NonNull
  public final RecyclerView rvGateway;

  @NonNull
  public final SwipeRefreshLayout srlGateway;

  private TagFragmentBelongGatewayBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull CommonIncludeSearchLayoutBinding includeSearchGateway,
      @NonNull RecyclerView rvGateway, @NonNull SwipeRefreshLayout srlGateway) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.includeSearchGateway = includeSearchGateway;
    this.rvGateway = rvGateway;
    this.srlGateway = srlGateway;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentBelongGatewayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentBelongGatewayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds to parent afterwards; attachToParent true requires a non-null
    // parent, since addView is called on it.
    View root = inflater.inflate(R.layout.tag_fragment_belong_gateway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentBelongGatewayBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which names it in the error below.
    int id;
    missingId: {
      // Checks run in this order, so only the first absent id is reported; with fl_empty missing,
      // the later ids are never looked up.
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search_gateway;
      View includeSearchGateway = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchGateway == null) {
        break missingId;
      }
      // Built only after the include passed its null check.
      CommonIncludeSearchLayoutBinding binding_includeSearchGateway = CommonIncludeSearchLayoutBinding.bind(includeSearchGateway);

      id = R.id.rv_gateway;
      RecyclerView rvGateway = ViewBindings.findChildViewById(rootView, id);
      if (rvGateway == null) {
        break missingId;
      }

      id = R.id.srl_gateway;
      SwipeRefreshLayout srlGateway = ViewBindings.findChildViewById(rootView, id);
      if (srlGateway == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root class throws
      // ClassCastException here.
      return new TagFragmentBelongGatewayBinding((LinearLayout) rootView, flEmpty,
          binding_includeSearchGateway, rvGateway, srlGateway);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
