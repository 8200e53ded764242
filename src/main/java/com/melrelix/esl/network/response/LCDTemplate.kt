/*
 * Holds one LCD template record as a Kotlin data class of read-only properties; @Parcelize
 * generates its Parcelable code, so an instance can be written to and read from an Android Parcel.
 */
package com.melrelix.esl.network.response

import android.os.Parcelable
import com.melrelix.esl.template.bean.VideoInformation
import kotlinx.parcelize.Parcelize

/**
 * Only the four collection properties have defaults, all empty, so Kotlin callers may omit them
 * and get empty collections rather than null; the Ints must always be supplied.
 */
@Parcelize
data class LCDTemplate(
        val color: String?,
        val createTime: String?,
        val orientation: Int,
        val screenSize: ScreenSize?,
        val storeId: String?,
        val type: Int,
        val templateType: Int,
        /**
         * 多值电子价签的个数
         */
        val multivaluesCount: Int,
        val demoData: String?,
        val demoId: String?,
        val demoName: String?,
        val previewing: Map<String, String> = mapOf(),

        /**
         * 多值文件
         */
        val multivaluesPreviewing: List<HashMap<String, String>> = listOf(),

        /**
         * 多视频
         */
        val videoInformationList: List<VideoInformation> = listOf(),

        /**
         * 轮播图
         */
        val carouselInfoList: List<CarouselInfo> = listOf()
) : Parcelable
