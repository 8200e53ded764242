/*
 * Binds the version screen's three text views and its LinearLayout root. Inflating through either
 * overload ends in bind, which resolves tv_case_number, tv_use_statement and tv_version_code in
 * that order. bind throws with the first missing one's resource name, so a returned binding always
 * has all three text views set. Callers fill the text views from the returned fields and attach
 * the root via getRoot.
 */
package com.melrelix.esl.component.user.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.user.cloudtag.R;

/**
 * Every field is final and non-null once constructed, since only bind builds instances and it
 * checks each view first.
 */
public final class UserFragmentVersionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCaseNumber;

  @NonNull
  public final TextView tvUseStatement;

  @NonNull
  public final TextView tvVersionCode;

  private UserFragmentVersionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCaseNumber, @NonNull TextView tvUseStatement,
      @NonNull TextView tvVersionCode) {
    this.rootView = rootView;
    this.tvCaseNumber = tvCaseNumber;
    this.tvUseStatement = tvUseStatement;
    this.tvVersionCode = tvVersionCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentVersionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root carries no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view manually keeps the returned root the
    // inflated layout itself. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.user_fragment_version, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentVersionBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // Example: if tv_case_number exists but tv_use_statement does not, the break leaves id at
    // R.id.tv_use_statement and tv_version_code is never looked up.
    missingId: {
      id = R.id.tv_case_number;
      TextView tvCaseNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvCaseNumber == null) {
        break missingId;
      }

      id = R.id.tv_use_statement;
      TextView tvUseStatement = ViewBindings.findChildViewById(rootView, id);
      if (tvUseStatement == null) {
        break missingId;
      }

      id = R.id.tv_version_code;
      TextView tvVersionCode = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionCode == null) {
        break missingId;
      }

      // All three text views were found; the root is now cast to LinearLayout, which throws if the
      // layout root is another type.
      return new UserFragmentVersionBinding((LinearLayout) rootView, tvCaseNumber, tvUseStatement,
          tvVersionCode);
    }
    // Only reached via a break. id names the view whose lookup returned null, and getResourceName
    // resolves it for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
