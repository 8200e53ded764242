/*
 * Exposes task operations to the UI by forwarding each call to the TaskRepo held by the base
 * class. Upload, add and status calls keep only the code and message of the repository reply in a
 * new ResponseMsgBean. Detail lookups return the reply unchanged and add the current
 * BaseApplication.storeId at call time.
 */
package com.melrelix.esl.common.vm

import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn

import com.melrelix.common.base.BaseApplication
import com.melrelix.common.bean.ResponseMsgBean
import com.melrelix.common.util.TagMutableLiveData
import com.melrelix.esl.common.base.BaseTagViewModel
import com.melrelix.esl.service_tag.TaskRepo

class TaskModel : BaseTagViewModel<TaskRepo>() {

    /**
     * 更新标签属性的文件
     */
    suspend fun uploadDataExcel(fileUrl: String, storeid: String) =
        repo.uploadDataExcel(fileUrl, storeid).let {
            ResponseMsgBean(it.code, it.msg)
        }

    /**
     * 添加任务 2
     *
     */
    suspend fun addTask2(fileUrl: String, storeid: String) = repo.addTask2(fileUrl, storeid).let {
        ResponseMsgBean(it.code, it.msg)
    }


    /**
     * 任务单号查看详情
     * opcode
     */
    suspend fun detailsInquiry(opcode:String) = repo.detailsInquiry(opcode, BaseApplication.storeId)

    /**
     * cachedIn keeps the loaded pages in viewModelScope, so a collector that subscribes again
     * reuses them until the ViewModel is cleared.
     */
    suspend fun listTaskPagers() = repo.listTaskPagers().cachedIn(viewModelScope)

    /**
     *  更新标签状态
     */
    suspend fun updateTaskStatus(
        mac: String,
        opcode: Long,
        storeId: String = "",
        taskStatus: Int,
    ) = repo.updateTaskStatus(mac, opcode, storeId, taskStatus).let {
        ResponseMsgBean(it.code, it.msg)
    }





    override fun initialTagRepo(msgLiveData: TagMutableLiveData<ResponseMsgBean>): TaskRepo {
        return TaskRepo(msgLiveData)
    }
}
