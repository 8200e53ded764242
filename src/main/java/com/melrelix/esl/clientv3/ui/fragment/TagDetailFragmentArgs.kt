/*
 * Navigation arguments for a tag detail screen, made of a required tag info and an item data that
 * may be null. fromBundle rebuilds them from a Bundle, checking each key and declared type and
 * throwing when a required value is absent. equals, hashCode and toString work on both fields.
 */
package com.melrelix.esl.clientv3.ui.fragment

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.melrelix.esl.network.response.DataItemData
import com.melrelix.esl.network.response.TagInfoItem

import java.io.Serializable

class TagDetailFragmentArgs(
  val tagInfo: TagInfoItem,
  val itemData: DataItemData?
) : NavArgs {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || other !is TagDetailFragmentArgs) return false

    if (tagInfo != other.tagInfo) return false
    if (itemData != other.itemData) return false

    return true
  }

  /**
   * Fields are combined with multiplier 31, and a null itemData contributes 0, so two args that
   * are equal by equals hash alike.
   */
  override fun hashCode(): Int {
    var result = 0
    result = 31 * result + tagInfo.hashCode()
    result = 31 * result + (itemData?.hashCode() ?: 0)

    return result
  }

  override fun toString(): String {
    return "TagDetailFragmentArgs(tagInfo=$tagInfo, itemData=$itemData)"
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TagDetailFragmentArgs {
      // The class loader is set before any read so that Parcelable values in the bundle unmarshal
      // with this app's classes.
      bundle.classLoader = TagDetailFragmentArgs::class.java.classLoader
      val __tagInfo : TagInfoItem?
      if (bundle.containsKey("tagInfo")) {
        // The check runs on the declared class, not on the stored value. If TagInfoItem were
        // neither Parcelable nor Serializable, the read would throw UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(TagInfoItem::class.java) ||
            Serializable::class.java.isAssignableFrom(TagInfoItem::class.java)) {
          __tagInfo = bundle.get("tagInfo") as TagInfoItem?
        } else {
          throw UnsupportedOperationException(TagInfoItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Unlike itemData, a tagInfo key that holds null is rejected.
        if (__tagInfo == null) {
          throw IllegalArgumentException("Argument \"tagInfo\" is marked as non-null but was " +
              "passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tagInfo\" is missing and does " +
            "not have an android:defaultValue")
      }
      val __itemData : DataItemData?
      if (bundle.containsKey("itemData")) {
        if (Parcelable::class.java.isAssignableFrom(DataItemData::class.java) ||
            Serializable::class.java.isAssignableFrom(DataItemData::class.java)) {
          __itemData = bundle.get("itemData") as DataItemData?
        } else {
          throw UnsupportedOperationException(DataItemData::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        // itemData may hold null, but its key must still be present, or this throws.
        throw IllegalArgumentException("Required argument \"itemData\" is missing and does " +
            "not have an android:defaultValue")
      }
      return TagDetailFragmentArgs(__tagInfo, __itemData)
    }
  }
}
