/*
 * The contract other modules use to read the current account id and login state, and to get a user
 * fragment built for a given container and fragment manager.
 */
package com.melrelix.esl.common.service

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * What the login module offers the other modules.
 */
interface IAccountService {

    fun getAccountId(): String

    fun isLogin(): Boolean

    fun newUserFragment(
        activity: Activity?,
        containerId: Int,
        manager: FragmentManager,
        bundle: Bundle?,
        tag: String?,
    ): Fragment
}
