package com.melrelix.esl.network.response

/**
 * The reply of a batch LED request.
 */
class TagLightUpResponseData
