package com.melrelix.esl.service_tag

/**
 * Whether DemoDataManager is working through its queue.
 */
sealed class LoadingState {
    object Idle : LoadingState()
    object Loading : LoadingState()
    data class Error(val msg: String) : LoadingState()
}
