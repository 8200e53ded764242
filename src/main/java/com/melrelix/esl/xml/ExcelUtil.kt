package com.melrelix.esl.xml

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.melrelix.common.bean.ExcelItem
import com.melrelix.common.listener.OnExcelResultListener
import java.io.File

/** Spreadsheets written as Excel XML (SpreadsheetML), which spreadsheet apps open as a workbook. */
object ExcelUtil {

    /** Writes a sheet [sheetName] with the column [title] and each item's MAC below it, then tells [listener] the file. */
    fun onWriteDataExcel2(title: String, sheetName: String, context: Context, items: List<ExcelItem>, listener: OnExcelResultListener) {
        val rows = StringBuilder(row(title))
        for (item in items) rows.append(row(item.mac))
        val file = File(context.getExternalFilesDir(null) ?: context.filesDir, "${sheetName.replace(' ', '_')}_${System.currentTimeMillis()}.xls")
        file.writeText(
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n" +
                "<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n" +
                "<Worksheet ss:Name=\"${escape(sheetName)}\"><Table>\n$rows</Table></Worksheet>\n</Workbook>\n"
        )
        listener.showContextDialog(file.absolutePath, file.name)
    }

    /** Offers the file to other apps through the app's FileProvider. */
    fun share(authority: String, path: String?, activity: Activity) {
        val uri = FileProvider.getUriForFile(activity, authority, File(path!!))
        val intent = Intent(Intent.ACTION_SEND)
            .setType("application/vnd.ms-excel")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    private fun row(value: String) = "<Row><Cell><Data ss:Type=\"String\">${escape(value)}</Data></Cell></Row>\n"

    private fun escape(value: String) = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
