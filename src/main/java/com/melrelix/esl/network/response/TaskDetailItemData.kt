package com.melrelix.esl.network.response

/**
 * One device of a batch task.
 */
class TaskDetailItemData
