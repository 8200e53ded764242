package com.melrelix.common.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.melrelix.common.util.ActivityManager

/**
 * The app's activities' common base; each is known to ActivityManager while it exists.
 */
open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityManager.add(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityManager.remove(this)
    }
}
