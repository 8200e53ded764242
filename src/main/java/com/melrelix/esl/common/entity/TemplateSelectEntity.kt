package com.melrelix.esl.common.entity

import com.melrelix.esl.template.bean.TemplateDetailBean

/**
 * Template selection
 * @param side Side
 * @param templateDetailBean Template details
 */
data class TemplateSelectEntity(
    var side: String,
    var templateDetailBean: TemplateDetailBean,
)
