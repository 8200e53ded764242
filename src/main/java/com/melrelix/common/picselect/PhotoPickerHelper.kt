/*
 * Lets a fragment pick one image through the system GetContent contract and hand it back as a
 * one-item list of LocalMedia. createGetContentLauncher must be called first to register the
 * launcher, and launchGetContent then starts it. When a Uri comes back, its bytes are copied into
 * a timestamped file in the app cache, and that path plus the image's width and height fill the
 * LocalMedia before onResult runs. A cancelled pick or any failure leaves onResult uncalled.
 */
package com.melrelix.common.picselect

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaUtils
import java.io.File
import java.io.FileOutputStream

/**
 * 照片选择助手类
 */
class PhotoPickerHelper {
    companion object {
        private const val TAG = "PhotoPickerHelper"
        
        /**
         * 创建 GetContent 启动器
         */
        fun createGetContentLauncher(
            fragment: Fragment,
            onResult: (ArrayList<LocalMedia>) -> Unit
        ): ActivityResultLauncher<String> {
            return fragment.registerForActivityResult(
                ActivityResultContracts.GetContent()
            ) { uri ->
                if (uri != null) {
                    val context = fragment.requireContext()
                    handlePhotoPickerResult(context, uri, onResult)
                }
            }
        }
        
        /**
         * 处理 Photo Picker 返回的结果（GetContent 模式）
         */
        private fun handlePhotoPickerResult(
            context: Context,
            uri: Uri,
            onResult: (ArrayList<LocalMedia>) -> Unit
        ) {
            // The copy and the size lookup both run synchronously inside the result callback,
            // before onResult is invoked.
            try {
                val result = ArrayList<LocalMedia>()
                val media = LocalMedia()
                
                val path = copyUriToFile(context, uri)
                // All four path fields point at the same cached copy, so any reader of LocalMedia
                // gets a file path rather than the content Uri.
                media.path = path
                media.compressPath = path
                media.realPath = path
                media.originalPath = path
                
                val size = MediaUtils.getImageSize(context, path)
                media.width = size.width
                media.height = size.height
                
                result.add(media)
                onResult(result)
                
                Log.i(TAG, "Photo Picker 选择成功: $path")
            } catch (e: Exception) {
                Log.e(TAG, "处理 Photo Picker 结果失败", e)
            }
        }
        
        
        /**
         * 将 Uri 的内容复制到缓存目录中的本地文件，并返回该文件的路径
         */
        private fun copyUriToFile(context: Context, uri: Uri): String {
            val inputStream = context.contentResolver.openInputStream(uri)
                ?: throw IllegalStateException("无法打开 Uri: $uri")
            
            val cacheDir = File(context.cacheDir, "image_cache")
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            
            // The name is always image_<millis>.jpg, whatever the source MIME type.
            val outFile = File(cacheDir, "image_${System.currentTimeMillis()}.jpg")
            // The nested use blocks close both streams even if copyTo throws.
            inputStream.use { input ->
                FileOutputStream(outFile).use { output ->
                    input.copyTo(output)
                }
            }
            return outFile.absolutePath
        }
        
        /**
         * 检查是否支持 Photo Picker（Android 13+）
         */
        fun isPhotoPickerAvailable(): Boolean {
            // TIRAMISU is API level 33.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        }
        
        /**
         * 使用 GetContent 启动器选择图片
         */
        fun launchGetContent(launcher: ActivityResultLauncher<String>) {
            launcher.launch("image/*")
        }
    }
}
