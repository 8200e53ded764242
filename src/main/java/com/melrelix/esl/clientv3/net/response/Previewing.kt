package com.melrelix.esl.clientv3.net.response

/**
 * *preview
 * */
data class Previewing(val name: String,
                      val price: String,
                      val specification: String,
                      val unit: String)
