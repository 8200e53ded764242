/*
 * Routed home screen that hosts HomeFragmentMy and listens on the default EventBus while alive. On
 * ExitToLoginEvent it stops the global device scan, finishes all activities through
 * ActivityManager and routes to the launcher. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.melrelix.esl.component.store.cloudtag.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.common.util.ActivityManager
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.common.ble.GlobalScanDeviceUtil
import com.melrelix.esl.common.entity.ExitToLoginEvent
import com.melrelix.esl.common.util.RouterHelper
import com.melrelix.esl.component.store.cloudtag.fragment.HomeFragmentMy

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/CloudTag_store/home")
class HomeActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<out Fragment> {
        return HomeFragmentMy::class.java
    }

    private fun stopGlobalScan() {
        GlobalScanDeviceUtil.exitScan()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    /**
     * Delivered on the main thread because it finishes activities and starts navigation, which
     * need the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccessEvent(event: ExitToLoginEvent) {
        eLog(this, "ExitToLoginEvent")
        stopGlobalScan()
        //结束所有Activity
        ActivityManager.finishAllActivities()
        //跳转到启动页面
        RouterHelper.navigation("/Common_app/launcher")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here keeps the bus from holding a reference to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }


}
