package com.melrelix.esl.network.response

/**
 * The reply for one warning light of a warning-light binding.
 */
class TagLightUpResponseDataItem
