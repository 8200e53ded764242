package com.melrelix.esl.common.base

import com.melrelix.esl.common.tag.R

/**
 * A blank page, where a module that would fill it is missing.
 */
class EmptyFragment : MyBaseTagFragment(R.layout.common_fragment_empty)
