/*
 * Binds the dialog_batch_task2 layout under a LinearLayout root. bind() checks fourteen child
 * views by id, including a LottieAnimationView, a RelativeLayout and a plain View with id padding,
 * and throws naming the first one missing. Only the root is stored and returned by getRoot().
 * inflate() inflates unattached, optionally adds the view to the parent, and delegates to bind().
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.melrelix.esl.clientv3.R;

public final class DialogBatchTask2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Parameters follow bind()'s lookup order. Their declared types fix what each found view is cast
   * to in bind().
   */
  private DialogBatchTask2Binding(@NonNull LinearLayout rootView, @NonNull TextView btnBack,
      @NonNull TextView btnReBatch, @NonNull ImageView ivClose, @NonNull ImageView ivIng,
      @NonNull LinearLayout llLoading, @NonNull RelativeLayout llResult,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull View padding,
      @NonNull TextView tvIng, @NonNull TextView tvProgressSuccess,
      @NonNull TextView tvProgressTotal, @NonNull TextView tvResultFail,
      @NonNull TextView tvResultSuccess, @NonNull TextView tvTestResult) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBatchTask2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBatchTask2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand below, so when attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_batch_task2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBatchTask2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiler's optimization passes.
    int id;
    // Each lookup records its id before searching. A missing view breaks out of the block with
    // that id, and the fixed order means the first absent view in this list is the one reported.
    missingId: {
      id = R.id.btn_back;
      TextView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_reBatch;
      TextView btnReBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnReBatch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_ing;
      ImageView ivIng = ViewBindings.findChildViewById(rootView, id);
      if (ivIng == null) {
        break missingId;
      }

      id = R.id.ll_loading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      // ll_result is read as a RelativeLayout, not a LinearLayout, despite its prefix. If the
      // layout gives that id another type, the assignment throws ClassCastException instead of
      // reaching the missing-id message.
      id = R.id.ll_result;
      RelativeLayout llResult = ViewBindings.findChildViewById(rootView, id);
      if (llResult == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      // padding is typed as a bare View, so any view type at that id passes the check.
      id = R.id.padding;
      View padding = ViewBindings.findChildViewById(rootView, id);
      if (padding == null) {
        break missingId;
      }

      id = R.id.tv_ing;
      TextView tvIng = ViewBindings.findChildViewById(rootView, id);
      if (tvIng == null) {
        break missingId;
      }

      id = R.id.tv_progress_success;
      TextView tvProgressSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressSuccess == null) {
        break missingId;
      }

      id = R.id.tv_progress_total;
      TextView tvProgressTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTotal == null) {
        break missingId;
      }

      id = R.id.tv_result_fail;
      TextView tvResultFail = ViewBindings.findChildViewById(rootView, id);
      if (tvResultFail == null) {
        break missingId;
      }

      id = R.id.tv_result_success;
      TextView tvResultSuccess = ViewBindings.findChildViewById(rootView, id);
      if (tvResultSuccess == null) {
        break missingId;
      }

      id = R.id.tv_test_result;
      TextView tvTestResult = ViewBindings.findChildViewById(rootView, id);
      if (tvTestResult == null) {
        break missingId;
      }

      // All fourteen views are non-null at this point. The argument order must match the
      // constructor, because several are TextViews and a swap would still compile.
      return new DialogBatchTask2Binding((LinearLayout) rootView, btnBack, btnReBatch, ivClose,
          ivIng, llLoading, llResult, lottieAnimationView, padding, tvIng, tvProgressSuccess,
          tvProgressTotal, tvResultFail, tvResultSuccess, tvTestResult);
    }
    // Example: if ll_loading is absent, control leaves the block with id equal to R.id.ll_loading,
    // and the thrown message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
