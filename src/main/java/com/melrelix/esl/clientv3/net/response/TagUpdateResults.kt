/*
 * Wraps a list of TagUpdateResult entries, one per reply.
 */
package com.melrelix.esl.clientv3.net.response

data class TagUpdateResults(
        val list: List<TagUpdateResult>
)
