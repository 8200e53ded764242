/*
 * Binds the fragment_login layout to an object exposing the login button, a set of ImageViews, the
 * URL row and its text, three TextInputEditText inputs and a plain divider view. inflate inflates
 * the LinearLayout root and, when asked, attaches it before calling bind. bind looks up every
 * required id in alphabetical order and constructs the instance only if all of them are present.
 * cv_login_all_input and the three ll_login_* rows are required too, even though no field exposes
 * them. A missing id throws a NullPointerException with that id's resource name.
 */
package com.melrelix.esl.clientv3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.melrelix.esl.clientv3.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final ImageView cbAgree;

  @NonNull
  public final ImageView ivClearAccount;

  @NonNull
  public final ImageView ivClearIp;

  @NonNull
  public final ImageView ivClearPsw;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPasswordShow;

  @NonNull
  public final LinearLayout llUrl;

  /**
   * The three inputs are TextInputEditText, so their text is read through getText() as an
   * Editable.
   */
  @NonNull
  public final TextInputEditText loginInputAccount;

  @NonNull
  public final TextInputEditText loginInputIp;

  @NonNull
  public final TextInputEditText loginInputPassword;

  @NonNull
  public final TextView tvUrl;

  /**
   * Typed as a plain View, so bind accepts any view type under R.id.view_line.
   */
  @NonNull
  public final View viewLine;

  /**
   * Private; bind is its only caller and passes only views it has already found.
   */
  private FragmentLoginBinding(@NonNull LinearLayout root, @NonNull AppCompatButton btnLogin,
      @NonNull ImageView cbAgree, @NonNull CardView cvLoginAllInput,
      @NonNull ImageView ivClearAccount, @NonNull ImageView ivClearIp,
      @NonNull ImageView ivClearPsw, @NonNull ImageView ivMore, @NonNull ImageView ivPasswordShow,
      @NonNull LinearLayout llLoginAccount, @NonNull LinearLayout llLoginIp,
      @NonNull LinearLayout llLoginPassword, @NonNull LinearLayout llUrl,
      @NonNull TextInputEditText loginInputAccount, @NonNull TextInputEditText loginInputIp,
      @NonNull TextInputEditText loginInputPassword, @NonNull LinearLayout rootLayout,
      @NonNull TextView tvUrl, @NonNull View viewLine) {
    this.root = root;
    this.btnLogin = btnLogin;
    this.cbAgree = cbAgree;
    this.ivClearAccount = ivClearAccount;
    this.ivClearIp = ivClearIp;
    this.ivClearPsw = ivClearPsw;
    this.ivMore = ivMore;
    this.ivPasswordShow = ivPasswordShow;
    this.llUrl = llUrl;
    this.loginInputAccount = loginInputAccount;
    this.loginInputIp = loginInputIp;
    this.loginInputPassword = loginInputPassword;
    this.tvUrl = tvUrl;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // No container is given, so there are no parent layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; the addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out with id naming the view that was not found, for example
    // R.id.iv_more if every view before it exists.
    missingId: {
      id = R.id.btn_login;
      AppCompatButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      ImageView cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      // A CardView is required here even though no field keeps it; a layout without
      // cv_login_all_input fails bind.
      id = R.id.cv_login_all_input;
      CardView cvLoginAllInput = ViewBindings.findChildViewById(rootView, id);
      if (cvLoginAllInput == null) {
        break missingId;
      }

      id = R.id.iv_clear_account;
      ImageView ivClearAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivClearAccount == null) {
        break missingId;
      }

      id = R.id.iv_clear_ip;
      ImageView ivClearIp = ViewBindings.findChildViewById(rootView, id);
      if (ivClearIp == null) {
        break missingId;
      }

      id = R.id.iv_clear_psw;
      ImageView ivClearPsw = ViewBindings.findChildViewById(rootView, id);
      if (ivClearPsw == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_password_show;
      ImageView ivPasswordShow = ViewBindings.findChildViewById(rootView, id);
      if (ivPasswordShow == null) {
        break missingId;
      }

      id = R.id.ll_login_account;
      LinearLayout llLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (llLoginAccount == null) {
        break missingId;
      }

      id = R.id.ll_login_ip;
      LinearLayout llLoginIp = ViewBindings.findChildViewById(rootView, id);
      if (llLoginIp == null) {
        break missingId;
      }

      id = R.id.ll_login_password;
      LinearLayout llLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (llLoginPassword == null) {
        break missingId;
      }

      id = R.id.ll_url;
      LinearLayout llUrl = ViewBindings.findChildViewById(rootView, id);
      if (llUrl == null) {
        break missingId;
      }

      id = R.id.login_input_account;
      TextInputEditText loginInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (loginInputAccount == null) {
        break missingId;
      }

      id = R.id.login_input_ip;
      TextInputEditText loginInputIp = ViewBindings.findChildViewById(rootView, id);
      if (loginInputIp == null) {
        break missingId;
      }

      id = R.id.login_input_password;
      TextInputEditText loginInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginInputPassword == null) {
        break missingId;
      }

      // This sits at root_layout's alphabetical place among the ids. It is a cast, not a lookup,
      // so it cannot break out, but it throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded.
      return new FragmentLoginBinding((LinearLayout) rootView, btnLogin, cbAgree, cvLoginAllInput,
          ivClearAccount, ivClearIp, ivClearPsw, ivMore, ivPasswordShow, llLoginAccount, llLoginIp,
          llLoginPassword, llUrl, loginInputAccount, loginInputIp, loginInputPassword, rootLayout,
          tvUrl, viewLine);
    }
    // Only reached after a break; the message carries the missing id's full resource name rather
    // than its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
