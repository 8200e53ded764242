/*
 * Groups three nullable OnOffLineResponseData results, and any may be null, so readers must check
 * each.
 */
package com.melrelix.esl.service_user

import com.melrelix.esl.network.response.OnOffLineResponseData

data class BelongOverviewData(
		val gatewayStateInfo: OnOffLineResponseData?,
		val tagStateInfo:OnOffLineResponseData?,
		val lcdStateInfo:OnOffLineResponseData?
)
