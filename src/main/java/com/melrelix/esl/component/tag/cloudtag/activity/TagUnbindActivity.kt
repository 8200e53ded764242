/*
 * Activity registered with ARouter under the TagUnbind path, returning TagUnbindFragmentMy to
 * BaseTagActivity as its fragment class.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.TagUnbindFragmentMy

@Route(path = "/CloudTag_tag/TagUnbind")
class TagUnbindActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<TagUnbindFragmentMy> {
        return TagUnbindFragmentMy::class.java
    }
}
