package com.melrelix.esl.common.base

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData

/**
 * A screen model over one repository; the messages the repository posts (errors, token expiry)
 * reach the screen through responseMsg.
 */
abstract class BaseTagViewModel<K> : ViewModel() {

    private val msgLiveData = TagMutableLiveData<ResponseMsgBean>()

    val responseMsg: LiveData<ResponseMsgBean>
        get() = msgLiveData

    val repo: K by lazy { initialTagRepo(msgLiveData) }

    abstract fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): K

    fun getString(@StringRes resId: Int): String {
        return BaseApplication.instance.getString(resId)
    }
}
