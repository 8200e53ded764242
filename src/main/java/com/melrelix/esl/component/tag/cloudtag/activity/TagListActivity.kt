/*
 * Activity registered with ARouter under the List path. It returns BelongTagListFragmentMy, the
 * same fragment that BelongTagListActivity shows.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.component.tag.cloudtag.fragment.BelongTagListFragmentMy

@Route(path = "/CloudTag_tag/List")
class TagListActivity : BaseTagActivity() {
    override fun getFragmentClass(): Class<BelongTagListFragmentMy> {
        return BelongTagListFragmentMy::class.java
    }
}
