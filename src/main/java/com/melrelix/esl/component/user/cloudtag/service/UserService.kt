/*
 * Supplies the user module's personal fragment through IUserService by returning a new
 * PersonalFragmentMy on each call, with the caller's bundle as its arguments.
 */
package com.melrelix.esl.component.user.cloudtag.service

import android.os.Bundle

import com.melrelix.esl.common.base.MyBaseTagFragment
import com.melrelix.esl.common.service.IUserService
import com.melrelix.esl.component.user.cloudtag.fragment.PersonalFragmentMy

class UserService : IUserService {

    override fun getPersonalFragment(bundle: Bundle?): MyBaseTagFragment {
        // 系统的fragment不能添加带有参数的构造函数，如果使用系统的恢复，将调用系统无参的构造函数
        return PersonalFragmentMy().apply {
            // A null bundle leaves the fragment with null arguments.
            arguments = bundle
        }
    }

}
