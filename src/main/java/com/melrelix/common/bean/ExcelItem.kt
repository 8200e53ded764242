package com.melrelix.common.bean

/** One row of an exported sheet. */
data class ExcelItem(val id: String, val name: String, val mac: String)
