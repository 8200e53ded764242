/*
 * Hands BLE tag connection requests to a DeviceRepo, which it builds from the application context
 * and the message live data given by the base view model.
 */
package com.melrelix.esl.common.ble

import androidx.lifecycle.viewModelScope
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.common.BaseTagApp
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.common.repo.DeviceRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DeviceViewModel: BaseTagViewModel<DeviceRepo>() {
    private val TAG = "TagModuleViewModel"

    fun connectTagDevice(macAddress: String) {
        // The repository call runs on the IO dispatcher in viewModelScope, so this method returns
        // at once and the work is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            repo.connectTagDevice(macAddress)
        }
    }

    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): DeviceRepo {
        return DeviceRepo(BaseTagApp.instance.applicationContext, msgLiveData)
    }
}
