/*
 * Activity registered with ARouter under the BelongTagList path. It returns
 * BelongTagListFragmentMy to BaseTagActivity, the same fragment class that TagListActivity uses.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.BelongTagListFragmentMy

/**
 * @Description: 标签列表
 */

@Route(path = "/CloudTag_tag/BelongTagList")
class BelongTagListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<BelongTagListFragmentMy> {
        return BelongTagListFragmentMy::class.java
    }
}
