/*
 * Wraps the transfer-data layout so callers reach its seven child views through typed final fields
 * instead of repeated lookups. Both inflate overloads create the layout and pass it to bind, while
 * bind on its own can wrap a view that was already inflated. bind looks up each child in a fixed
 * order, stops at the first absent one and throws with its resource name, so a returned instance
 * always has every field set.
 */
package com.melrelix.esl.component.tag.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.melrelix.esl.component.tag.cloudtag.R;

public final class TagFragmentTransferDataBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, whose LinearLayout return type saves callers a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReturn;

  @NonNull
  public final AppCompatImageView disconnectImage;

  @NonNull
  public final ConstraintLayout disconnectLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RoundCornerProgressBar progressBarSimpleCustom;

  @NonNull
  public final LinearLayout transferDataLayout;

  @NonNull
  public final TextView transferProgressTv;

  private TagFragmentTransferDataBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReturn,
      @NonNull AppCompatImageView disconnectImage, @NonNull ConstraintLayout disconnectLayout,
      @NonNull Guideline guideline, @NonNull RoundCornerProgressBar progressBarSimpleCustom,
      @NonNull LinearLayout transferDataLayout, @NonNull TextView transferProgressTv) {
    this.rootView = rootView;
    this.btnReturn = btnReturn;
    this.disconnectImage = disconnectImage;
    this.disconnectLayout = disconnectLayout;
    this.guideline = guideline;
    this.progressBarSimpleCustom = progressBarSimpleCustom;
    this.transferDataLayout = transferDataLayout;
    this.transferProgressTv = transferProgressTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TagFragmentTransferDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TagFragmentTransferDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view; parent only supplies layout params
    // here. With true, the inflater would return the parent, and bind would then search the wrong
    // tree.
    View root = inflater.inflate(R.layout.tag_fragment_transfer_data, parent, false);
    // parent must be non-null when attachToParent is true; addView appends the root after any
    // existing children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TagFragmentTransferDataBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was missing.
    // Code after this block runs only through a break, because the success path returns.
    missingId: {
      id = R.id.btn_return;
      TextView btnReturn = ViewBindings.findChildViewById(rootView, id);
      if (btnReturn == null) {
        break missingId;
      }

      id = R.id.disconnect_image;
      AppCompatImageView disconnectImage = ViewBindings.findChildViewById(rootView, id);
      if (disconnectImage == null) {
        break missingId;
      }

      id = R.id.disconnect_layout;
      ConstraintLayout disconnectLayout = ViewBindings.findChildViewById(rootView, id);
      if (disconnectLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.progressBarSimpleCustom;
      RoundCornerProgressBar progressBarSimpleCustom = ViewBindings.findChildViewById(rootView, id);
      if (progressBarSimpleCustom == null) {
        break missingId;
      }

      id = R.id.transfer_data_layout;
      LinearLayout transferDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferDataLayout == null) {
        break missingId;
      }

      id = R.id.transfer_progress_tv;
      TextView transferProgressTv = ViewBindings.findChildViewById(rootView, id);
      if (transferProgressTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all seven
      // children were found.
      return new TagFragmentTransferDataBinding((LinearLayout) rootView, btnReturn, disconnectImage,
          disconnectLayout, guideline, progressBarSimpleCustom, transferDataLayout,
          transferProgressTv);
    }
    // getResourceName gives the package:type/entry form, so a missing progress bar is reported
    // with a name ending in id/progressBarSimpleCustom.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
