/*
 * Activity base shared by this client's screens.
 */
package com.melrelix.esl.clientv3.base

import com.melrelix.common.base.BaseActivity

open class BaseTagActivity : BaseActivity() {

}
