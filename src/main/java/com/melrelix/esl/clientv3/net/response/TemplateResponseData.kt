/*
 * Carries one page of template query results together with its paging counts.
 */
package com.melrelix.esl.clientv3.net.response

import com.melrelix.esl.template.bean.TemplateDetailBean

data class TemplateResponseData(
        val code: Any,
        //表示查询时所在页
        val page: Int,
        //表示查询到的所有数据
        val rows: List<TemplateDetailBean>,
        //一个表示每页中位置数量的参数
        val size: Int,
        //表示所有数据数量
        val totalCount: Int,
        //表示总共页数
        val totalPage: Int
)
