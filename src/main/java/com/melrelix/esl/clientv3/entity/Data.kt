/*
 * Immutable data class with equality over all eleven fields, including MAC, store, merchant,
 * ScreenInfo and numeric type.
 */
package com.melrelix.esl.clientv3.entity

data class Data(val contactName: String,
				val firmwareType: String,
				val id: String,
				val mac: String,
				val merchantAddress: String,
				val merchantName: String,
				val name: String,
				val screenInfo: ScreenInfo,
				val storeId: String,
				val storeName: String,
				val type: Int)
