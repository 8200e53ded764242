/*
 * Launcher route that immediately opens MainActivity and finishes itself, so the back button never
 * returns to this empty screen.
 */
package com.melrelix.esl.clientv3.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.common.util.LogUtil
import com.melrelix.esl.clientv3.MainActivity

@Route(path = "/Common_app/launcher")
class WelcomeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log("WelcomeActivity", "WelcomeActivity onCreate")

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
