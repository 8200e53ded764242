package com.melrelix.esl.common.service

import android.os.Bundle
import com.melrelix.esl.common.base.MyBaseTagFragment

/**
 * What the user module offers the other modules: its "my" page.
 */
interface IUserService {

    fun getPersonalFragment(bundle: Bundle?): MyBaseTagFragment
}
