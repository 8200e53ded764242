/*
 * Binds the account-info screen, which has five LinearLayout rows and four TextViews, to typed
 * fields. Callers either inflate the layout through one of the two inflate overloads or pass an
 * existing root to bind. Both routes end in bind, which checks the nine children one after another
 * in declaration order. bind throws with the name of the first child it cannot find, so a binding
 * is only ever built with all nine present. The instance keeps no other state; it just exposes the
 * views and the root for the caller to fill or attach listeners to.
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

public final class UserFragmentAccountInfoBinding implements ViewBinding {
  /**
   * Root of the bound layout, returned by getRoot. bind requires the view it is given to be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llAccountName;

  @NonNull
  public final LinearLayout llEmail;

  @NonNull
  public final LinearLayout llLogout;

  @NonNull
  public final LinearLayout llMerchantName;

  @NonNull
  public final LinearLayout llPhoneNumber;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMerchantName;

  @NonNull
  public final TextView tvPhoneNumber;

  private UserFragmentAccountInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAccountName, @NonNull LinearLayout llEmail,
      @NonNull LinearLayout llLogout, @NonNull LinearLayout llMerchantName,
      @NonNull LinearLayout llPhoneNumber, @NonNull TextView tvAccountName,
      @NonNull TextView tvEmail, @NonNull TextView tvMerchantName,
      @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.llAccountName = llAccountName;
    this.llEmail = llEmail;
    this.llLogout = llLogout;
    this.llMerchantName = llMerchantName;
    this.llPhoneNumber = llPhoneNumber;
    this.tvAccountName = tvAccountName;
    this.tvEmail = tvEmail;
    this.tvMerchantName = tvMerchantName;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserFragmentAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with no parent and no attach. The returned root lacks parent layout
    // params until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserFragmentAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. Attachment is decided separately
    // below, and attachToParent true with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.user_fragment_account_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFragmentAccountInfoBinding bind(@NonNull View rootView) {
    // On the first missing view, leave the block with its id to report it.
    int id;
    // The checks run ll_account_name, ll_email, ll_logout, ll_merchant_name, ll_phone_number, then
    // the four text views. For example, if ll_email is absent, none of the later seven lookups run
    // and the message names ll_email even if others are missing too.
    missingId: {
      id = R.id.ll_account_name;
      LinearLayout llAccountName = ViewBindings.findChildViewById(rootView, id);
      if (llAccountName == null) {
        break missingId;
      }

      id = R.id.ll_email;
      LinearLayout llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.ll_logout;
      LinearLayout llLogout = ViewBindings.findChildViewById(rootView, id);
      if (llLogout == null) {
        break missingId;
      }

      id = R.id.ll_merchant_name;
      LinearLayout llMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (llMerchantName == null) {
        break missingId;
      }

      id = R.id.ll_phone_number;
      LinearLayout llPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tv_account_name;
      TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      id = R.id.tv_email;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tv_merchant_name;
      TextView tvMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantName == null) {
        break missingId;
      }

      id = R.id.tv_phone_number;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // All nine lookups succeeded. The root cast happens only now, so a non-LinearLayout root
      // fails with ClassCastException after the lookups, not before.
      return new UserFragmentAccountInfoBinding((LinearLayout) rootView, llAccountName, llEmail,
          llLogout, llMerchantName, llPhoneNumber, tvAccountName, tvEmail, tvMerchantName,
          tvPhoneNumber);
    }
    // id is the resource of the child that broke out of the block, resolved to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
