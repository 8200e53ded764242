/*
 * Routed login screen that names LoginFragmentMy as its content fragment through getFragmentClass,
 * and cancels its coroutine job on destroy, if one is held, so work tied to the screen stops with
 * it.
 */
package com.melrelix.esl.component.login.cloudtag.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.login.cloudtag.fragment.LoginFragmentMy

import kotlinx.coroutines.Job

/**
 * Registering this router path lets other modules open the login screen by path without a class
 * reference.
 */
@Route(path = "/CloudTag_login/login")
class LoginActivity : BaseTagActivity() {
    private var job: Job? = null
    private var isShowingUpdate = false
    override fun getFragmentClass(): Class<out Fragment> {
        return LoginFragmentMy::class.java
    }

    private fun gotoWeb() {
        val uri = Uri.parse("https://www.pgyer.com/CloudTag")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        job?.cancel()
    }
}
