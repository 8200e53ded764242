/*
 * Activity registered with ARouter under the TagBindNew path. It hosts TagBindNewFragmentMy by
 * returning that class to BaseTagActivity.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.TagBindNewFragmentMy

@Route(path = "/CloudTag_tag/TagBindNew")
class TagBindNewActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<TagBindNewFragmentMy> {
        return TagBindNewFragmentMy::class.java
    }
}
