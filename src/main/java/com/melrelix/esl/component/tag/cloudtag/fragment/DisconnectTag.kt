/*
 * Passes tagId, which may be null, to the manager singleton's disConnect.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager

fun disconnectTag(tagId: String?) {
    MTValtaTiaManager.getInstance().disConnect(tagId)
}
