/*
 * Activity registered with ARouter under the TemplateListShowNew path, giving BaseTagActivity
 * TemplateListShowNewFragmentMy as the fragment class to host.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.TemplateListShowNewFragmentMy

@Route(path = "/CloudTag_tag/TemplateListShowNew")
class TemplateListShowNewActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<TemplateListShowNewFragmentMy> {
        return TemplateListShowNewFragmentMy::class.java
    }
}
