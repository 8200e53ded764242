package com.melrelix.esl.common.util

import com.melrelix.esl.common.service.IAccountService
import com.melrelix.esl.common.service.IUserService

/**
 * The modules' services, set by the application at start; null while a module is not there.
 */
object ServiceFactory {

    var accountService: IAccountService? = null

    var userService: IUserService? = null
}
