package com.melrelix.esl.network.response

/**
 * One batch task of the store.
 */
class TaskItemData
