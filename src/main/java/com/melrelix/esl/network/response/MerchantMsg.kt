package com.melrelix.esl.network.response

/**
 * The operator of the account; its user id and merchant code configure LCD devices.
 */
data class MerchantMsg(
    val merchantInfo: MerchantInfo?
) {
    data class MerchantInfo(
        val userId: String?,
        val merchantCode: String?
    )
}
