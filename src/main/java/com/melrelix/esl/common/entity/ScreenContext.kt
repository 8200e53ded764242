/*
 * Holds one screen binding's state: bound screen info, mutable demo data and retry job, plus
 * callbacks that refresh the template and view.
 */
package com.melrelix.esl.common.entity

import com.melrelix.esl.network.entity.BindScreenInfo
import kotlinx.coroutines.Job

data class ScreenContext(
    val side: String,
    val screenInfo: BindScreenInfo,
    var demoData: String?,
    var retryJob: Job?,
    val updateTemplate: () -> Unit,
    val updateView: (String) -> Unit,
    val resetTemplateView: () -> Unit,
    val updateDemoData: (String?) -> Unit,
    val updateRetryJob: (Job?) -> Unit
)
