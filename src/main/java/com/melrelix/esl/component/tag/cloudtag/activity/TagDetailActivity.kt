/*
 * Activity registered with ARouter under the TagDetail path, returning TagDetailFragmentMy to
 * BaseTagActivity as its fragment class.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.TagDetailFragmentMy

@Route(path = "/CloudTag_tag/TagDetail")
class TagDetailActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<TagDetailFragmentMy> {
        return TagDetailFragmentMy::class.java
    }
}
