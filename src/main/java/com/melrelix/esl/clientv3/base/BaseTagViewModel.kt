/*
 * Forces tag view models to build their repository on a TagMutableLiveData message holder.
 * initRepo is final, so subclasses only implement createRepo.
 */
package com.melrelix.esl.clientv3.base

import androidx.lifecycle.MutableLiveData
import com.melrelix.common.base.BaseViewModel
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.esl.clientv3.util.TagMutableLiveData

abstract class BaseTagViewModel<K : BaseTagRepo> : BaseViewModel<K>() {
	// Swaps in a TagMutableLiveData before the repository is built on it
	final override fun initRepo(msgLiveData: MutableLiveData<ResponseMsgBean>): K {
		setMsgLiveData(TagMutableLiveData())
		return createRepo(getMsgLiveData() as TagMutableLiveData<ResponseMsgBean>)
	}

	/**
	 * Called from initRepo with the value read back right after setMsgLiveData.
	 */
	abstract fun createRepo(liveData: TagMutableLiveData<ResponseMsgBean>): K
}
