package com.melrelix.common.bean

/**
 * A request's outcome for the screens: the server's code (or a local one) and its message.
 */
class ResponseMsgBean(val msgCode: Int, msg: String?) {
    val msg: String = msg ?: ""

    companion object {
        const val REQUEST_SUCCEED_200 = 200
    }
}
