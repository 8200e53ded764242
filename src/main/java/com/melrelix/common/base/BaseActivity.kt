package com.melrelix.common.base

import androidx.appcompat.app.AppCompatActivity

/**
 * The app's activities' common base.
 */
open class BaseActivity : AppCompatActivity()
