/*
 * Marks the fragment's data as present via showDataEmpty(true), then binds the result's fields.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.network.response.DataItemData

class TagBindResultUpdater(private val fragment: TagBindFragment, private val result: DataItemData) {
    fun update() {
        showDataEmpty(fragment, true)
        bindDataFieldsOf(fragment, result)
    }
}
