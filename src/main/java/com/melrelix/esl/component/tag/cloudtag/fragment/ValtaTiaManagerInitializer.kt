package com.melrelix.esl.component.tag.cloudtag.fragment

import com.valnora.esl.valtatia_v3.manager.MTValtaTiaManager

/**
 * The shared MTValtaTiaManager instance, fetched on first use.
 */
private val valtaTiaManager: MTValtaTiaManager by lazy {
    MTValtaTiaManager.getInstance()
}
