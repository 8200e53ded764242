package com.melrelix.esl.common.enums

import app.res2.StringResources
import com.melrelix.common.util.VersionUtil

/**
 * Enum class for different function types, mapped to their legacy indices.
 */
enum class FunctionType(
    val key: String, 
    val legacyIndex: Int?,
    val nameResId: Int,
    val requiresVersionCheck: Boolean = false
) {
    TAG_BIND("TAG_BIND", 0, StringResources.tag_bind),
    DATA_MODIFY("DATA_MODIFY", 1, StringResources.data_modify),
    TAG_UNBIND("TAG_UNBIND", 2, StringResources.tag_unbind),
    TAG_DETAIL("TAG_DETAIL", 3, StringResources.tag_detail),
    ESL_DEVICE_CONFIG("ESL_DEVICE_CONFIG", null, StringResources.esl_device_config), // Special case, no legacy index
    TAG_OFFLINE("TAG_OFFLINE", 5, StringResources.tag_offline),
    TAG_NFC("TAG_NFC", 6, StringResources.tag_nfc),
    TAG_LIGHT("TAG_LIGHT", 7, StringResources.tag_light),
    TAG_LCD("TAG_LCD", 8, StringResources.tag_lcd),
    LCD_BIND("LCD_BIND", 9, StringResources.lcd_bind, requiresVersionCheck = true),
    LCD_UNBIND("LCD_UNBIND", 10, StringResources.lcd_unbind, requiresVersionCheck = true);

    companion object {
        /**
         * Convert a legacy comma-separated string of indices to the new key format
         */
        fun convertLegacyData(legacyData: String): String {
            // Any letter means the string is already in key form; blank and "empty" also pass
            // through unchanged.
            if (legacyData.isEmpty() || legacyData == "empty" || legacyData.contains(Regex("[a-zA-Z]"))) {
                return legacyData // Already in new format or empty
            }
            
            try {
                // A single non-integer token, including an empty one as in "0,,1", fails the whole
                // conversion and yields "".
                val indices = legacyData.split(",").map { it.trim().toInt() }
                // Index 4 and indices no constant claims are dropped, so "0,4,7" becomes
                // "TAG_BIND,TAG_LIGHT".
                val functionTypes = indices.mapNotNull { index -> 
                    if (index == 4) null else fromLegacyIndex(index)?.key 
                }
                
                // If nothing survives, as with "4", the result is "empty", not the blank string.
                return if (functionTypes.isEmpty()) "empty" else functionTypes.joinToString(",")
            } catch (e: Exception) {
                return "" // Invalid format
            }
        }

        /**
         * Find the FunctionType with the given key
         */
        fun fromKey(key: String): FunctionType? {
            return values().find { it.key == key }
        }

        /**
         * Convert a legacy index to its FunctionType
         */
        fun fromLegacyIndex(index: Int): FunctionType? {
            return values().find { it.legacyIndex == index }
        }

        /**
         * Get all available function types based on current version
         */
        fun getAvailableFunctions(): List<FunctionType> {
            // LCD_BIND and LCD_UNBIND are listed only when VersionUtil.isVersionSupported()
            // returns true.
            return values().filter { function ->
                !function.requiresVersionCheck || VersionUtil.isVersionSupported()
            }
        }
    }
}
