/*
 * Turns NFC tag reads into EventBus events while this screen is in the foreground. onStart fetches
 * the adapter and builds a PendingIntent back to this activity, onResume enables foreground
 * dispatch with it, and onPause disables it, so dispatch is active only between resume and pause.
 * onNewIntent posts a NotificationNFCEvent for any mac extra and then hands the intent to
 * handleNfcIntent. handleNfcIntent reads the first record of the first NDEF message, turns it into
 * a URI with parseNdefRecord, and posts a FindNFCEvent carrying the mac query value that
 * extractMacFromUrl returns.
 */
package com.melrelix.esl.clientv3

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.melrelix.common.util.LogUtil
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.UriPrefix
import com.melrelix.esl.clientv3.app.TagApp
import com.melrelix.esl.clientv3.base.BaseTagActivity
import com.melrelix.esl.common.entity.FindNFCEvent
import com.melrelix.esl.common.entity.NotificationNFCEvent
import com.melrelix.esl.clientv3.ui.activity.WelcomeActivity
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.util.Arrays
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseTagActivity() {

    /**
     * Stays null on devices without NFC, and the safe calls in onResume and onPause then do
     * nothing.
     */
    private var nfcAdapter: NfcAdapter? = null
    /**
     * Built in onStart and consumed in onResume, so onStart must run first; the system fills this
     * intent with the tag extras when a tag is dispatched.
     */
    private var pendingIntent: PendingIntent? = null

    companion object {

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)


        // 被系统回收后重建时，回到欢迎页重新启动
        if (savedInstanceState != null) {
            LogUtil.log(this, "savedInstanceState不为空，APP被杀死重新创建了")
            startActivity(Intent(this, WelcomeActivity::class.java))
            this.finish()
            // Returning here skips the rest of onCreate on the instance that is finishing.
            return
        } else {
            LogUtil.log(this, "savedInstanceState为空，正常启动Activity")
        }

        LogUtil.log(this, "life ${MainActivity::class.java.simpleName} onCreate")

    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log(this, "life ${MainActivity::class.java.simpleName} onDestroy")
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        LogUtil.log(this, "life ${MainActivity::class.java.simpleName} onNewIntent")
        LogUtil.log(this, "mac=${intent.getStringExtra("mac")}")
        LogUtil.log(this, "intent=$intent")

        // This event is posted for any intent that carries a mac extra, whatever its action, and
        // the same intent is still passed on to handleNfcIntent afterwards.
        intent.getStringExtra("mac")?.let { mac ->
            val event = NotificationNFCEvent(mac)
            EventBus.getDefault().post(event)
        }
        handleNfcIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        LogUtil.log(this, "life ${MainActivity::class.java.simpleName} onPause")
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onResume() {
        super.onResume()
        LogUtil.log(this, "life ${MainActivity::class.java.simpleName} onResume")
        // Null filters and tech lists make this activity receive every discovered tag while it is
        // resumed.
        nfcAdapter?.enableForegroundDispatch(this, pendingIntent, null, null)
    }

    override fun onStart() {
        super.onStart()
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // From Android 12 a PendingIntent must declare its mutability, and it must be mutable here
        // because the system adds the tag extras to it.
        pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            // 低于 Android 12
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Accepts only the two listed hosts and returns the value of the first "mac" pair that splits
     * into exactly two parts, without URL-decoding it. For example, query "id=7&mac=AB12" returns
     * "AB12", while "mac=a=b" splits into three parts and is skipped. Any other host shows a
     * single toast and returns an empty string.
     */
    private fun extractMacFromUrl(url: String): String {
        try {
            val uri = URL(url)
            val host = uri.host
            // 检查是否为目标域名
            if (host == "cloud.labelhost.example" || host == "cloud.shelfhost.example") {
                // 获取查询参数部分
                val query = uri.query
                if (query != null) {
                    val params = query.split("&")
                    for (param in params) {
                        val keyValue = param.split("=")
                        if (keyValue.size == 2) {
                            val key = keyValue[0]
                            val value = keyValue[1]
                            // 检查是否为目标参数
                            if (key == "mac") {
                                println("目标参数的值为：$value")
                                // "mac=" splits into "mac" and an empty string, so the error toast
                                // is shown but the empty value is still returned, and the caller
                                // posts nothing.
                                if (TextUtils.isEmpty(value)) {
                                    ToastUtil.showToast(getString(R.string.mac_error))
                                }
                                return value
                            }
                        }
                    }
                }
            } else {
                println("非指定域名，无法获取 MAC 地址")
                val msg = getString(R.string.unspecified_domain_name)
                ToastUtil.showToast(msg)
                return ""
            }
        } catch (e: MalformedURLException) {
            println("URL 格式不正确: $url")
        } catch (e: Exception) {
            println("发生了异常: ${e.message}")
        }
        // Reached when the host matches but there is no query or no usable mac pair, or when URL
        // parsing throws.
        ToastUtil.showToast(getString(R.string.mac_error))
        return ""
    }

    /**
     * A well-known record whose type is not URI yields null, which becomes the text "null" in
     * handleNfcIntent; URL then throws MalformedURLException, and the caller ends with an empty
     * mac and the error toast.
     */
    private fun parseNdefRecord(record: NdefRecord): Uri? {
        return when (record.tnf) {
            NdefRecord.TNF_WELL_KNOWN -> parseWellKnownUriRecord(record)
            NdefRecord.TNF_ABSOLUTE_URI -> parseAbsoluteUriRecord(record)
            else -> throw IllegalArgumentException("Unknown TNF ${record.tnf}")
        }
    }

    private fun parseAbsoluteUriRecord(record: NdefRecord): Uri {
        val payload = record.payload
        val uri = Uri.parse(String(payload, Charset.forName("UTF-8")))
        return uri
    }

    private fun parseWellKnownUriRecord(record: NdefRecord): Uri? {
        val rtdUri = NdefRecord.RTD_URI
        if (!Arrays.equals(record.type, rtdUri)) {
            return null
        }

        val payload = record.payload
        // The first payload byte is a prefix code from the NFC URI record format, and the rest of
        // the payload is the URI remainder. An empty payload throws an index error here, and a
        // code missing from the map makes the !! below throw; handleNfcIntent catches both.
        val prefix = UriPrefix.URI_PREFIX_MAP[payload[0]]

        val prefixBytes = prefix!!.toByteArray(Charsets.UTF_8)
        // The code byte is dropped, so a prefix of 8 bytes and a payload of 20 give 8 + 19 = 27
        // bytes.
        val fullUriBytes = ByteArray(prefixBytes.size + payload.size - 1)
        System.arraycopy(prefixBytes, 0, fullUriBytes, 0, prefixBytes.size)
        System.arraycopy(payload, 1, fullUriBytes, prefixBytes.size, payload.size - 1)

        return Uri.parse(String(fullUriBytes, Charsets.UTF_8))
    }

    /**
     * 从 NFC 标签读取 URI，解析出其中的 mac 参数并发送 FindNFCEvent。
     */
    private fun handleNfcIntent(intent: Intent) {
        // Tags are ignored until the app reports that NFC is ready.
        if(!TagApp.getInstance().isNfcReady()) return
        val action = intent.action
        // 处理 NFC 意图
        if (NfcAdapter.ACTION_NDEF_DISCOVERED == action) {
            // Only NDEF-discovered intents are handled, and only the first message and its first
            // record are read.
            val rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) ?: return
            val message = rawMessages[0] as NdefMessage? ?: return
            // 获取数据写入 NFC 标签的第一个内容
            val byteArray = message.toByteArray()
            try {
                val firstRecord = message.records[0]
                Log.i("KOTLIN", "${firstRecord}")
                // Unsupported record types throw. The catch logs this and shows an error, so no event is posted.
                val uri = parseNdefRecord(firstRecord)
                Log.i("KOTLIN", "uri:$uri")
                val mac = extractMacFromUrl(uri.toString())
                Log.i("KOTLIN", "mac:$mac")
                // An empty result means the tag was rejected, and the reason has already been
                // shown as a toast.
                if (!TextUtils.isEmpty(mac)) {
                    // 这里就可以拿到MAC
                    val event = FindNFCEvent(mac)
                    EventBus.getDefault().post(event)
                }
            } catch (e: Exception) {
                Log.e("KOTLIN", "NFC tag parse failed", e)
                ToastUtil.showToast(getString(R.string.mac_error))
            }
        }

    }

}
