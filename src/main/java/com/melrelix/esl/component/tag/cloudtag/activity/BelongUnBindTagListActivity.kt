/*
 * Activity registered with ARouter under the UnBindTagList path. Its only override hands
 * BelongUnBindTagListFragmentMy to BaseTagActivity as the fragment class.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.BelongUnBindTagListFragmentMy

/**
 * @Description: 标签列表
 */

@Route(path = "/CloudTag_tag/UnBindTagList")
class BelongUnBindTagListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<BelongUnBindTagListFragmentMy> {
        return BelongUnBindTagListFragmentMy::class.java
    }
}
