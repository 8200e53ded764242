package com.melrelix.esl.network.response

/**
 * The reply for one goods record added to a store.
 */
class AddDataResponse
