package com.melrelix.esl.template.bean

import com.melrelix.esl.template.entity.TemplateElement

/**
 * Template canvas size, taken from the template's resolution.
 */
class SizeBean : TemplateElement()
