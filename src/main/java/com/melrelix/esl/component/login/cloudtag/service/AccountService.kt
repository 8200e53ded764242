/*
 * Login module's IAccountService reports a logged-in state and builds LoginFragmentMy instances,
 * passing the caller's bundle as arguments and adding each one to the requested container.
 */
package com.melrelix.esl.component.login.cloudtag.service

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.melrelix.esl.common.service.IAccountService
import com.melrelix.esl.component.login.cloudtag.fragment.LoginFragmentMy

class AccountService : IAccountService {

    override fun getAccountId(): String {
        return ""
    }

    override fun isLogin(): Boolean {
        return true
    }

    override fun newUserFragment(
        activity: Activity?,
        containerId: Int,
        manager: FragmentManager,
        bundle: Bundle?,
        tag: String?,
    ): Fragment {
        val transaction = manager.beginTransaction()
        val fragment = LoginFragmentMy()
        fragment.arguments = bundle
        transaction.add(containerId, fragment, tag)
        // commit is asynchronous, so the returned fragment may not yet be attached when the caller
        // gets it.
        transaction.commit()
        return fragment
    }

}
