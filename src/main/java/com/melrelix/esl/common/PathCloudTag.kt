/*
 * Route path constants grouped by module in nested objects, passed to RouterHelper.navigation as
 * MainFragment does with Login.LOGIN and Store.HOME. Each path has the form
 * /CloudTag_<module>/<page>. Under ARouter's default rule, the first segment is the route group.
 */
package com.melrelix.esl.common

object PathCloudTag {

    object App {
        const val MAIN = "/CloudTag_app/main"
    }

    object Data {
        const val LIST = "/CloudTag_data/List"

        /**修改数据*/
        const val MODIFY = "/CloudTag_data/Modify"

        /**单个数据页面*/
        const val SINGLE_DATA_MODIFY = "/CloudTag_data/SingleDataModify"

        /**单个数据记录页面*/
        const val MODIF_RECORD = "/CloudTag_data/ModifyRecord"

        /**记录详情页面*/
        const val RECORD_DETAIL = "/CloudTag_data/RecordDetail"
    }

    object Lcd {
        const val LIST = "/CloudTag_lcd/List"

        /**
         * Page segments here mix casing (ESL_LIST, setting, esl_setting) with the CamelCase used
         * elsewhere. Copy each value verbatim rather than normalizing it.
         */
        const val ESL_LIST = "/CloudTag_lcd/ESL_LIST"
        const val TEMPLATE_LIST = "/CloudTag_lcd/TemplateList"
        const val ESL_ADD_DEVICE = "/CloudTag_lcd/EslAddDevice"
        const val SETTING = "/CloudTag_lcd/setting"
        const val ESL_SETTING = "/CloudTag_lcd/esl_setting"
        /**
         * Same page name as Tag.ADD_DEVICE but in the CloudTag_lcd group, so the two are distinct
         * paths.
         */
        const val ADD_DEVICE = "/CloudTag_lcd/AddDevice"
        const val ENTERPRISE_WIFI = "/CloudTag_lcd/EnterpriseWifi"
        const val BIND = "/CloudTag_lcd/Bind"
        const val UNBIND = "/CloudTag_lcd/UnBind"
    }

    object Login {
        /**
         * Target used by MainFragment when the login flag is set, or when auto-login is not
         * pending.
         */
        const val LOGIN = "/CloudTag_login/login"
    }

    object Store {
        /**
         * Target used by MainFragment when the home flag is set, or when a pending auto-login is
         * consumed.
         */
        const val HOME = "/CloudTag_store/home"
        const val OVERVIEW = "/CloudTag_store/overview"
    }

    object Tag {
        const val ADD_DEVICE = "/CloudTag_tag/AddDevice"
        /**
         * The constant name differs from its page segment TagBindNew, so search by value when
         * tracing a route.
         */
        const val TAG_BIND = "/CloudTag_tag/TagBindNew"
        const val TAG_DETAIL = "/CloudTag_tag/TagDetail"
        const val TAG_UNBIND = "/CloudTag_tag/TagUnbind"
        const val TEMPLATE_LIST_SHOW_NEW = "/CloudTag_tag/TemplateListShowNew"
        const val NFC_CONNECT = "/CloudTag_tag/NFCConnect"
        const val COLLECT_DEVICE_LIST = "/CloudTag_tag/CollectDeviceList"
        const val BELONG_GATEWAY_LIST = "/CloudTag_tag/BelongGatewayList"
        const val BELONG_TAG_LIST = "/CloudTag_tag/BelongTagList"
        const val NFC_SLICE = "/CloudTag_tag/NFCSlice"
        const val TRANSFER_DATA = "/CloudTag_tag/TransferData"

        const val LIST = "/CloudTag_tag/List"
        const val SCAN_TAG_DEVICE_LIST = "/CloudTag_tag/ScanTagDeviceList"
        const val UNBIND_TAG_LIST = "/CloudTag_tag/UnBindTagList"
    }

    object User {
        const val INFO = "/CloudTag_user/info"
        const val SETTING = "/CloudTag_user/setting"
        const val LANGUAGE_LIST = "/CloudTag_user/languageList"
        const val VERSION = "/CloudTag_user/version"
        const val FUNCTION_SETTING = "/CloudTag_user/functionSetting"
    }
}
