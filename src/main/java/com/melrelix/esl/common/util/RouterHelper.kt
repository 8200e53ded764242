/*
 * Wraps ARouter navigation. A path is turned into a Postcard, extras from a Bundle or a Map are
 * copied onto it by their runtime type, and then it navigates with an optional context or for a
 * result. The two copy helpers use the same type mapping.
 */
package com.melrelix.esl.common.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

object RouterHelper {

    /**
     * 辅助函数：将Bundle参数添加到Postcard
     */
    private fun addBundleToPostcard(postcard: Postcard, bundle: Bundle) {
        // Branches are tried in order, so String, Int and the other boxed types use their typed
        // setters before the Serializable catch-all. Null values match no branch and are dropped
        // silently.
        bundle.keySet().forEach { key ->
            when (val value = bundle.get(key)) {
                is String -> postcard.withString(key, value)
                is Int -> postcard.withInt(key, value)
                is Boolean -> postcard.withBoolean(key, value)
                is Long -> postcard.withLong(key, value)
                is Float -> postcard.withFloat(key, value)
                is Double -> postcard.withDouble(key, value)
                is Parcelable -> postcard.withParcelable(key, value)
                is Serializable -> postcard.withSerializable(key, value)
                is CharSequence -> postcard.withCharSequence(key, value)
                is Bundle -> postcard.withBundle(key, value)
            }
        }
    }

    /**
     * 辅助函数：将Map参数添加到Postcard
     */
    private fun addParamsToPostcard(postcard: Postcard, params: Map<String, Any>) {
        // The same type-to-setter mapping as for a Bundle, applied to each map entry.
        params.forEach { (key, value) ->
            when (value) {
                is String -> postcard.withString(key, value)
                is Int -> postcard.withInt(key, value)
                is Boolean -> postcard.withBoolean(key, value)
                is Long -> postcard.withLong(key, value)
                is Float -> postcard.withFloat(key, value)
                is Double -> postcard.withDouble(key, value)
                is Parcelable -> postcard.withParcelable(key, value)
                is Serializable -> postcard.withSerializable(key, value)
                is CharSequence -> postcard.withCharSequence(key, value)
                is Bundle -> postcard.withBundle(key, value)

            }
        }
    }

    /**
     * 构建路由 Postcard 对象
     * @param path 目标页面路由地址
     * @return Postcard 对象，可进一步配置跳转参数
     */
    private fun build(path: String): Postcard {
        return ARouter.getInstance().build(path)
    }

    /**
     * 简化版跳转方法（无参数）
     */
    fun navigation(path: String, context: Context? = null): Any? {
        // The result of ARouter's navigation is returned as is, and the nullable context is passed
        // straight through.
        return build(path).navigation(context)
    }

    /**
     * 清除所有任务栈，跳转到目标页面
     * @param path 目标页面路由地址
     */
    fun navigationClearTask(path: String) {
        // NEW_TASK together with CLEAR_TASK makes the target the root of a fresh task and finishes
        // the activities that were in it.
        ARouter.getInstance()
            .build(path)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .navigation()
    }

    /**
     * 带数据跳转方法（Bundle方式）
     */
    fun navigationForResult(
        path: String,
        bundle: Bundle,
        activity: Activity,
        requestCode: Int,
    ) {
        val postcard = build(path)
        addBundleToPostcard(postcard, bundle)
        // The requestCode comes back to the activity's onActivityResult when the target finishes
        // with a result.
        postcard.navigation(activity, requestCode)
    }

    /**
     * 带数据跳转方法（Map方式）
     */
    private fun navigation(
        path: String,
        params: Map<String, Any> = emptyMap(),
        context: Context? = null,
    ): Any? {
        // Map extras are copied onto the Postcard before navigating, so every parameter travels
        // with the call.
        val postcard = build(path)
        addParamsToPostcard(postcard, params)
        return postcard.navigation(context)
    }

    /**
     * 带数据跳转方法（Bundle方式）
     */
    fun navigation(path: String, bundle: Bundle, context: Context? = null): Any? {
        // Like navigationForResult, but no result is requested, and ARouter's return value is
        // passed back.
        val postcard = build(path)
        addBundleToPostcard(postcard, bundle)
        return postcard.navigation(context)
    }
}
