/*
 * Wraps the data-transfer layout and exposes its return button, disconnect section, rounded
 * progress bar, transfer section and progress text as final fields. Both inflate overloads end in
 * bind, which can also take a root that is already inflated. bind checks seven ids in a fixed
 * order and throws NullPointerException naming the first one missing. A binding exists only when
 * all seven views were found, so its exposed fields are never null. The root must be a
 * LinearLayout.
 */
package com.melrelix.esl.clientv3.databinding;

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
import com.melrelix.esl.clientv3.R;

public final class FragmentTransferDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView returnButton;

  /**
   * Constraint layout found under disconnect_layout.
   */
  @NonNull
  public final ConstraintLayout disconnectLayout;

  /**
   * A RoundCornerProgressBar from the roundcornerprogressbar library, found under
   * progressBarSimpleCustom.
   */
  @NonNull
  public final RoundCornerProgressBar progressBar;

  @NonNull
  public final LinearLayout transferDataLayout;

  @NonNull
  public final TextView transferProgressText;

  /**
   * Called only from bind after every lookup succeeded.
   */
  private FragmentTransferDataBinding(@NonNull LinearLayout rootView,
      @NonNull TextView returnButton, @NonNull AppCompatImageView disconnectImage,
      @NonNull ConstraintLayout disconnectLayout, @NonNull Guideline guideline,
      @NonNull RoundCornerProgressBar progressBar, @NonNull LinearLayout transferDataLayout,
      @NonNull TextView transferProgressText) {
    this.rootView = rootView;
    this.returnButton = returnButton;
    this.disconnectLayout = disconnectLayout;
    this.progressBar = progressBar;
    this.transferDataLayout = transferDataLayout;
    this.transferProgressText = transferProgressText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransferDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransferDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the layout root that bind checks; a later addView
    // attaches it when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_transfer_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransferDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checks run from btn_return to transfer_progress_tv; if both disconnect_image and guideline
      // are absent, the message names disconnect_image.
      id = R.id.btn_return;
      TextView returnButton = ViewBindings.findChildViewById(rootView, id);
      if (returnButton == null) {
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
      // A Guideline is a ConstraintLayout helper view, yet it is still a required lookup, so
      // removing it from the layout makes bind throw.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.progressBarSimpleCustom;
      RoundCornerProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.transfer_data_layout;
      LinearLayout transferDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (transferDataLayout == null) {
        break missingId;
      }

      id = R.id.transfer_progress_tv;
      TextView transferProgressText = ViewBindings.findChildViewById(rootView, id);
      if (transferProgressText == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root passed to bind is not a LinearLayout.
      return new FragmentTransferDataBinding((LinearLayout) rootView, returnButton,
          disconnectImage, disconnectLayout, guideline, progressBar, transferDataLayout,
          transferProgressText);
    }
    // Only a break reaches this point, so id is the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
