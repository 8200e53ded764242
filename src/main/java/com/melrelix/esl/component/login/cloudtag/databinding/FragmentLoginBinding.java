/*
 * Binds the views of the fragment_login layout so callers reach the three EditText inputs, their
 * image and layout controls, the login button and the URL row without repeated id lookups. inflate
 * builds the view tree and passes it to bind, which resolves each required child by id in a fixed
 * order and stores it in a final field. If any one is absent, no binding is made and an exception
 * names that id. The root LinearLayout is held twice, as rootView for getRoot and as the public
 * loginMainLayout field.
 */
package com.melrelix.esl.component.login.cloudtag.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melrelix.esl.component.login.cloudtag.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final ImageView cbAgree;

  @NonNull
  public final CardView cvLoginAllInput;

  @NonNull
  public final ImageView ivClearAccount;

  @NonNull
  public final ImageView ivClearPsw;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivPasswordShow;

  @NonNull
  public final LinearLayout llLoginAccount;

  @NonNull
  public final LinearLayout llLoginIp;

  @NonNull
  public final LinearLayout llLoginPassword;

  @NonNull
  public final LinearLayout llUrl;

  @NonNull
  public final EditText loginInputAccount;

  @NonNull
  public final EditText loginInputIp;

  @NonNull
  public final EditText loginInputPassword;

  /**
   * Never found by an id search: bind assigns the root view itself, so this field and getRoot
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout loginMainLayout;

  @NonNull
  public final RelativeLayout rlClearAccount;

  @NonNull
  public final RelativeLayout rlClearPsw;

  @NonNull
  public final RelativeLayout rlMore;

  @NonNull
  public final RelativeLayout rlPasswordShow;

  @NonNull
  public final TextView tvUrl;

  /**
   * Typed as plain View, so any view class carrying the view_line id is accepted.
   */
  @NonNull
  public final View viewLine;

  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnLogin,
      @NonNull ImageView cbAgree, @NonNull CardView cvLoginAllInput,
      @NonNull ImageView ivClearAccount, @NonNull ImageView ivClearPsw, @NonNull ImageView ivMore,
      @NonNull ImageView ivPasswordShow, @NonNull LinearLayout llLoginAccount,
      @NonNull LinearLayout llLoginIp, @NonNull LinearLayout llLoginPassword,
      @NonNull LinearLayout llUrl, @NonNull EditText loginInputAccount,
      @NonNull EditText loginInputIp, @NonNull EditText loginInputPassword,
      @NonNull LinearLayout loginMainLayout, @NonNull RelativeLayout rlClearAccount,
      @NonNull RelativeLayout rlClearPsw, @NonNull RelativeLayout rlMore,
      @NonNull RelativeLayout rlPasswordShow, @NonNull TextView tvUrl, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.cbAgree = cbAgree;
    this.cvLoginAllInput = cvLoginAllInput;
    this.ivClearAccount = ivClearAccount;
    this.ivClearPsw = ivClearPsw;
    this.ivMore = ivMore;
    this.ivPasswordShow = ivPasswordShow;
    this.llLoginAccount = llLoginAccount;
    this.llLoginIp = llLoginIp;
    this.llLoginPassword = llLoginPassword;
    this.llUrl = llUrl;
    this.loginInputAccount = loginInputAccount;
    this.loginInputIp = loginInputIp;
    this.loginInputPassword = loginInputPassword;
    this.loginMainLayout = loginMainLayout;
    this.rlClearAccount = rlClearAccount;
    this.rlClearPsw = rlClearPsw;
    this.rlMore = rlMore;
    this.rlPasswordShow = rlPasswordShow;
    this.tvUrl = tvUrl;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the parent's layout params be applied to the
    // root while the add happens below; with attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view tree inflated elsewhere; on a missing child it throws NullPointerException
   * naming that id rather than returning null.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id left in "id".
    int id;
    // Each lookup writes its id before searching, so on a break the id variable holds exactly the
    // view that was missing. The order here decides which id is reported when several are absent:
    // with iv_more and tv_url both missing, the message names iv_more.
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
      EditText loginInputAccount = ViewBindings.findChildViewById(rootView, id);
      if (loginInputAccount == null) {
        break missingId;
      }

      id = R.id.login_input_ip;
      EditText loginInputIp = ViewBindings.findChildViewById(rootView, id);
      if (loginInputIp == null) {
        break missingId;
      }

      id = R.id.login_input_password;
      EditText loginInputPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginInputPassword == null) {
        break missingId;
      }

      // The root is used directly instead of a search for login_main_layout. If the layout's top
      // element is not a LinearLayout, this cast throws ClassCastException before any later lookup
      // runs.
      LinearLayout loginMainLayout = (LinearLayout) rootView;

      id = R.id.rl_clear_account;
      RelativeLayout rlClearAccount = ViewBindings.findChildViewById(rootView, id);
      if (rlClearAccount == null) {
        break missingId;
      }

      id = R.id.rl_clear_psw;
      RelativeLayout rlClearPsw = ViewBindings.findChildViewById(rootView, id);
      if (rlClearPsw == null) {
        break missingId;
      }

      id = R.id.rl_more;
      RelativeLayout rlMore = ViewBindings.findChildViewById(rootView, id);
      if (rlMore == null) {
        break missingId;
      }

      id = R.id.rl_password_show;
      RelativeLayout rlPasswordShow = ViewBindings.findChildViewById(rootView, id);
      if (rlPasswordShow == null) {
        break missingId;
      }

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

      // Reached only when all twenty child lookups succeeded; rootView is passed twice, once as
      // the binding root and once as loginMainLayout.
      return new FragmentLoginBinding((LinearLayout) rootView, btnLogin, cbAgree, cvLoginAllInput,
          ivClearAccount, ivClearPsw, ivMore, ivPasswordShow, llLoginAccount, llLoginIp,
          llLoginPassword, llUrl, loginInputAccount, loginInputIp, loginInputPassword,
          loginMainLayout, rlClearAccount, rlClearPsw, rlMore, rlPasswordShow, tvUrl, viewLine);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows a
    // readable name ending in something like id/tv_url rather than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
