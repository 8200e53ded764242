/*
 * Holds typed references to the store_fragment_store_list layout, which has a LinearLayout root, a
 * FrameLayout, a RecyclerView inside a SwipeRefreshLayout, and an included layout wrapped in its
 * own binding class. The inflate overloads inflate the layout without attaching it and hand the
 * root to bind. bind resolves each view in turn and throws, naming the missing id, at the first
 * view it cannot find.
 */
package com.melrelix.esl.component.store.cloudtag.databinding;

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
import com.melrelix.esl.component.store.cloudtag.R;

public final class StoreFragmentStoreListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flEmpty;

  /**
   * Typed as the included layout's binding rather than a View, so callers reach the views inside
   * the include through this object.
   */
  @NonNull
  public final CommonIncludeSearchLayoutBinding includeSearchLayout;

  @NonNull
  public final RecyclerView rvBelong;

  @NonNull
  public final SwipeRefreshLayout srlBelong;

  private StoreFragmentStoreListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flEmpty, @NonNull CommonIncludeSearchLayoutBinding includeSearchLayout,
      @NonNull RecyclerView rvBelong, @NonNull SwipeRefreshLayout srlBelong) {
    this.rootView = rootView;
    this.flEmpty = flEmpty;
    this.includeSearchLayout = includeSearchLayout;
    this.rvBelong = rvBelong;
    this.srlBelong = srlBelong;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreFragmentStoreListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreFragmentStoreListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached makes inflate return the layout root rather than the parent, so bind
    // receives the right view. Attaching with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.store_fragment_store_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreFragmentStoreListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.include_search_layout;
      // The include is first found as a plain View. Only that include root is checked for null
      // here; the views inside it are resolved by CommonIncludeSearchLayoutBinding.bind on the
      // next line.
      View includeSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (includeSearchLayout == null) {
        break missingId;
      }
      CommonIncludeSearchLayoutBinding binding_includeSearchLayout = CommonIncludeSearchLayoutBinding.bind(includeSearchLayout);

      id = R.id.rv_belong;
      RecyclerView rvBelong = ViewBindings.findChildViewById(rootView, id);
      if (rvBelong == null) {
        break missingId;
      }

      id = R.id.srl_belong;
      SwipeRefreshLayout srlBelong = ViewBindings.findChildViewById(rootView, id);
      if (srlBelong == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout, or the cast throws ClassCastException after all
      // lookups have passed.
      return new StoreFragmentStoreListBinding((LinearLayout) rootView, flEmpty,
          binding_includeSearchLayout, rvBelong, srlBelong);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
