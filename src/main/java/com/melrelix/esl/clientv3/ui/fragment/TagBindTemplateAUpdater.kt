/*
 * Applies a selected template to the first screen. It selects tab 0, fills screen A's info, binds
 * it, records it under KEY_BIND_TEMPLATE_A and shows panel 0.
 */
package com.melrelix.esl.clientv3.ui.fragment

import com.melrelix.esl.template.bean.TemplateDetailBean

class TagBindTemplateAUpdater(private val fragment: TagBindFragment,private val result: TemplateDetailBean) {
    fun update(){
        selectTabOf(fragment, 0)
        fillTemplateInfoOf(fragment, getScreenInfoA(fragment), result)
        bindTemplateAOf(fragment)
        onTemplateSelectedOf(fragment, "KEY_BIND_TEMPLATE_A", result)
        showTemplatePanelOf(fragment,0)
    }
}
