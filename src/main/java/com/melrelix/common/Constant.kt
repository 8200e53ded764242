/*
 * Holds app-wide constants in one object: screen and event keys, operation-type strings, integer
 * codes for content types, UI shadow and menu sizes, paging settings, BLE UUIDs, and timeouts in
 * milliseconds. Most members are compile-time const values, which are copied into each place that
 * uses them. IPADDRESS and MAIN_ACTIVITY_INIT are plain vars, so they are shared mutable state
 * that any caller can overwrite at runtime.
 */
package com.melrelix.common

object Constant {
    /**
     * Because this is a var, readers see the value most recently assigned, not necessarily this
     * initial address.
     */
    var IPADDRESS = "203.0.113.10"


    const val FIXED_CHARACTER = "FixedCharacter"


    const val UPDATE_FREQUENCY = "UpdateFrequency"

    const val SHADOW_RADIUS = 22f
    const val QMUI_SHADOW_ALPHA = 0.7f
    const val QMUI_SHADOW_ELEVATION = 4
    const val QMUI_SHADOW_RADIUS = 16


    const val KEY_BIND = "key_bind"
    const val KEY_REFRESH_TAG = "key_refresh_tag"
    const val KEY_NEXT_TAG_INFO = "key_next_tag_info"
    const val KEY_Finish = "key_finish"
    const val KEY_REFRESH_TASK = "key_refresh_task"
    const val KEY_SELECT_TEMPLATE = "KEY_SELECT_TEMPLATE"

    const val KEY_BIND_TEMPLATE = "key_bind_template"
    const val KEY_NEXT_TEMPLATE = "key_next_template"
    const val KEY_BIND_DATA = "key_bind_data"
    const val KEY_NEXT_DATA = "key_next_data"


    const val TYPE_OPERATION = "type_operation"
    /**
     * 删除标签
     */
    const val TYPE_TAG_UNBIND = "type_tag_unbind"
    /**
     * 移动标签
     */
    const val TYPE_TAG_MOVE = "type_tag_move"
    /**
     * 绑定标签
     */
    const val TYPE_TAG_BIND = "type_tag_bind"
    /**
     * 电子标签详情
     */
    const val TYPE_TAG_DETAIL = "type_tag_detail"
    /**
     * 电子标签亮灯
     */
    const val TYPE_LIGHT_UP = "type_light_up"
    /**
     * These integer content-type codes skip 8 and 10, so checks against them must not assume a
     * contiguous range.
     */
    const val TYPE_TEXT = 0
    const val TYPE_NUMBER = 1
    const val TYPE_BARCODE_13 = 2
    const val TYPE_BARCODE_128 = 3
    const val TYPE_QRCODE = 4
    const val TYPE_ICON = 5
    const val TYPE_PHOTO = 6
    const val TYPE_ID = 7
    const val TYPE_VIDEO = 9
    const val TYPE_CODE_UPCA = 11
    

    const val KEY_BIND_TEMPLATE_A = "KEY_BIND_TEMPLATE_A"
    const val KEY_BIND_TEMPLATE_B = "KEY_BIND_TEMPLATE_B"
    const val KEY_BIND_TEMPLATE_C = "KEY_BIND_TEMPLATE_C"
    const val KEY_BIND_TEMPLATE_D = "KEY_BIND_TEMPLATE_D"
    const val KEY_BIND_TEMPLATE_E = "KEY_BIND_TEMPLATE_E"
    const val KEY_BIND_TEMPLATE_S = "KEY_BIND_TEMPLATE_S"
    const val KEY_SELECT_GATEWAY = "KEY_SELECT_GATEWAY"
    const val KEY_UPDATE_GATEWAY = "key_update_gateway"

    /**
     * 增加字段
     */
    const val KEY_ADD_DATA = "key_ADD_data"
    const val KEY_MODIFY_DATA = "key_modify_data"
    /**
     * 更新模板
     */
    const val KEY_UPDATE_TEMPLATE = "key_update_template"
    const val KEY_UPDATE_DATA = "key_update_data"
    const val KEY_REFRESH_DATA = "key_refresh_data"

    const val KEY_TEMPLATE_DATA_ID = "key_update_template_id"
    const val KEY_TEMPLATE_TYPE = "key_template_type"

    const val TYPE_DATA_MODIFY = "type_data_modify"

    const val TYPE_DATA_LIST = "type_data_list"
    /**
     * 更新模板
     */
    const val TYPE_UPDATE_TEMPLATE = "type_update_template"
    const val TYPE_UPDATE_DATA = "type_update_data"


    const val POPMENU_COMMON_MAX = 4
    const val POPMENU_COMMON_HEIGHT = 200F

    const val ONE_SECOND_TIME = 1000L

    const val CONNECT_MAX = 2
    /**
     * This is an Int (60 * 1000 = 60000 ms), unlike the Long timeouts below, so it needs toLong()
     * where a Long is expected.
     */
    const val RESTART_SCAN_TIME = 60 * 1000
    /**
     * Pages hold 20 items and are numbered from 1, so the second request uses index 2.
     */
    const val NETWORK_PAGE_SIZE = 20
    const val STARTING_PAGE_INDEX = 1

    const val MAX_GOODS = 30


    /**
     * BLE service and characteristic UUIDs
     */
    const val ecServerId = "0000FFF0-0000-1000-8000-00805F9B34FB"
    const val ecReadCharacteristicId = "0000FFF1-0000-1000-8000-00805F9B34FB"
    const val ecWriteCharacteristicId = "0000FFF2-0000-1000-8000-00805F9B34FB"
    /**
     * This is the same UUID string as ecReadCharacteristicId, so both names refer to one
     * characteristic under the FFF0 service.
     */
    const val notifyReadCharacteristicId = "0000FFF1-0000-1000-8000-00805F9B34FB"
    /**
     * All timeouts are Long milliseconds: 60000 ms for reads, 30000 ms for writes and scans, and
     * 60000 ms for the second scan value.
     */
    const val DEFAULT_READ_TIME = 60 * 1000L
    const val DEFAULT_WRITE_TIME = 30 * 1000L
    const val DEFAULT_SCAN_TIME = 30 * 1000L
    const val DEFAULT_SCAN_TIME2 = 60 * 1000L


    const val DEFAULT_BATCH_TASK_SCAN_TIME = 5 * 1000L
    const val DEFAULT_BATCH_TASK_SCAN_TIME2 = 2 * 1000L
    const val DEFAULT_BATCH_TASK_PERIOD = 3
    /**
     * 60 * 60 * 1000L = 3,600,000 ms, which is one hour.
     */
    const val GLOBAL_SCAN_TIME = 60 * 60 * 1000L
    const val TEMPLATE_RERESH_TIME = 150L
    const val SEARCH_WAIT_TIME = 1000L

    /**
     * This is a process-wide flag; it resets to false each time the process starts.
     */
    var MAIN_ACTIVITY_INIT: Boolean = false


    const val KEY_WIFI_ENTERPRISE = "key_wifi_enterprise"
    

}
