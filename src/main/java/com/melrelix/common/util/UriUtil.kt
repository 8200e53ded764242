/*
 * Reads a content URI's display name through the content resolver, and the Fragment variant
 * delegates to its host activity. An empty string is returned when the query yields no row.
 */
package com.melrelix.common.util

import android.net.Uri
import android.provider.OpenableColumns

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

object UriUtil {

    fun Fragment.grabUriMetaData(uri: Uri):String{
        return requireActivity().grabUriMetaData(uri)
    }

    fun FragmentActivity.grabUriMetaData(uri: Uri):String{
        val cursor = contentResolver.query(uri,null,null,null,null,null)
        try {
            if (cursor?.moveToFirst() == true){
                // !! throws NullPointerException if the stored name is null, and the finally block
                // still closes the cursor.
                return cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))!!
            }
        }finally {
            cursor?.close()
        }
        return ""
    }

}
