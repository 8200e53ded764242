/*
 * Applies a selected template to the second screen. It uses tab 1, screen B's info and
 * KEY_BIND_TEMPLATE_B, then shows panel 1.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.template.bean.TemplateDetailBean

class TagBindTemplateBUpdater(private val fragment: TagBindFragment,private val result: TemplateDetailBean) {
    fun update(){
        selectTabOf(fragment,1)
        fillTemplateInfoOf(fragment, getScreenInfoB(fragment), result)
        bindTemplateBOf(fragment)
        onTemplateSelectedOf(fragment, "KEY_BIND_TEMPLATE_B", result)
        showTemplatePanelOf(fragment,1)
    }
}
