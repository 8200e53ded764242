/*
 * Hosts NFCConnectFragmentMy and reads NDEF tags while the screen is in the foreground. onStart
 * fetches the default NfcAdapter and builds a PendingIntent back to this activity. onResume turns
 * on foreground dispatch with that intent and onPause turns it off, so tag scans arrive through
 * onNewIntent. There, a "mac" extra is posted as NotificationNFCEvent. Then readNfcTag turns the
 * first record into a URI, getMac pulls its mac query parameter, and a non-empty result is posted
 * as FindNFCEvent. Each failure path ends in a toast.
 */
package com.melrelix.esl.component.tag.cloudtag.activity

import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.alibaba.android.arouter.facade.annotation.Route
import com.melrelix.common.util.ToastUtil
import com.melrelix.common.util.UriPrefix
import com.melrelix.common.util.eLog
import com.melrelix.esl.common.ConstantData
import com.melrelix.esl.common.base.BaseTagActivity
import com.melrelix.esl.common.entity.FindNFCEvent
import com.melrelix.esl.common.entity.NotificationNFCEvent
import com.melrelix.esl.component.tag.cloudtag.fragment.NFCConnectFragmentMy
import com.valnora.esl.valtatia_v3.utils.LogUtil
import java.net.MalformedURLException
import java.net.URL
import java.util.Arrays
import app.res2.StringResources
import org.greenrobot.eventbus.EventBus

@Route(path = "/CloudTag_tag/NFCConnect")
class NFCConnectActivity : BaseTagActivity() {

    /**
     * Stays null on devices without NFC, and then every ?. call on it does nothing.
     */
    protected var mNfcAdapter: NfcAdapter? = null
    /**
     * Rebuilt in each onStart, so it is set before onResume hands it to enableForegroundDispatch.
     */
    private var mPendingIntent: PendingIntent? = null

    override fun getFragmentClass(): Class<NFCConnectFragmentMy> {
        return NFCConnectFragmentMy::class.java
    }

    override fun onDestroy() {
        super.onDestroy()
        eLog(this, "life ${NFCConnectActivity::class.java.simpleName} onDestroy")
    }
    /**
     * The "mac" extra is posted before the tag is parsed, so both events can come from one intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        eLog(this, "life ${NFCConnectActivity::class.java.simpleName} onNewIntent")
        LogUtil.e("mac=" + intent?.getStringExtra("mac"))
        LogUtil.e("intent=" + intent!!)
        intent.getStringExtra("mac")?.let {
            EventBus.getDefault().post(NotificationNFCEvent(it))
        }

        readNfcTag(intent)

    }

    override fun onPause() {
        super.onPause()
        eLog(this, "life ${NFCConnectActivity::class.java.simpleName} onPause")
        // Foreground dispatch has to be turned off before the activity leaves the foreground;
        // onResume turns it back on.
        mNfcAdapter?.disableForegroundDispatch(this)
    }


    override fun onResume() {
        super.onResume()
        eLog(this, "life ${NFCConnectActivity::class.java.simpleName} onResume")
            // 必须在主线程调用
            mNfcAdapter?.enableForegroundDispatch(this, mPendingIntent, null, null)
    }


    override fun onStart() {
        super.onStart()
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this)

        // From Android 12 a PendingIntent must state its mutability. FLAG_MUTABLE lets the system
        // add the tag extras to the intent when it fires.
        mPendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, NFCConnectActivity::class.java),
                PendingIntent.FLAG_MUTABLE
            )
        } else {
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, NFCConnectActivity::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    private fun getMac(url: String): String {
        try {
            val url1 = URL(url)
            val host = url1.host
            if (host == "portal.vendor-one.example" || host == "portal.vendor-two.example") {
                val query = url1.query
                if (query != null) {
                    val pairs = query.split("&").toTypedArray()
                    for (pair in pairs) {
                        val kv = pair.split("=").toTypedArray()
                        if (kv.size == 2) {
                            val paramName = kv[0]
                            val paramValue = kv[1]
                            if (paramName == "mac") {
                                println("目标参数的值为：$paramValue")
                                if(TextUtils.isEmpty(paramValue)){
                                    ToastUtil.showToast(getString(StringResources.mac_error))
                                }
                                return paramValue
                            }
                        }
                    }
                }
            } else {
                println("非指定域名，无法获取 MAC 地址")
                ToastUtil.showToast(getString(StringResources.unspecified_domain_name))
                return ""
            }
        } catch (e: MalformedURLException) {
            println("URL 格式不正确: $url")
        } catch (e: Exception) {
            println("发生了异常: " + e.message)
        }
        ToastUtil.showToast(getString(StringResources.mac_error))
        return ""
    }

    @Throws(Exception::class)
    private fun parse(record: NdefRecord): Uri? {
        val tnf: Short = record.getTnf()
        if (tnf == NdefRecord.TNF_WELL_KNOWN) {
            return parseWellKnown(record)
        } else if (tnf == NdefRecord.TNF_ABSOLUTE_URI) {
            return parseAbsolute(record)
        }
        throw IllegalArgumentException("Unknown TNF $tnf")
    }

    /**
     * Decodes the whole payload as UTF-8 with no prefix byte.
     */
    private fun parseAbsolute(ndefRecord: NdefRecord): Uri {
        val payload: ByteArray = ndefRecord.getPayload()
        return Uri.parse(String(payload, java.nio.charset.Charset.forName("UTF-8")))
    }

    /**
     * Returns null for well-known records that are not URI records. parse(...).toString() then
     * yields "null", getMac fails on it as a malformed URL, and mac_error is shown.
     */
    private fun parseWellKnown(ndefRecord: NdefRecord): Uri? {
        if (!Arrays.equals(ndefRecord.type, NdefRecord.RTD_URI)) {
            return null
        }
        val payload: ByteArray = ndefRecord.getPayload()
        // The first payload byte is the NFC Forum URI identifier code. An empty payload or a code
        // missing from the map throws here, and readNfcTag catches it.
        val prefix: String = UriPrefix.URI_PREFIX_MAP.get(payload[0])!!
        // The length is the prefix bytes plus the payload minus its code byte. For example, a
        // 12-byte prefix and a 20-byte payload give 31 bytes.
        val fullUri = ByteArray(prefix.toByteArray().size + payload.size - 1)
        System.arraycopy(prefix.toByteArray(), 0, fullUri, 0, prefix.toByteArray().size)
        System.arraycopy(
            payload,
            1,
            fullUri,
            prefix.toByteArray().size,
            payload.size - 1
        )
        return Uri.parse(String(fullUri, java.nio.charset.Charset.forName("UTF-8")))
    }

    @Throws(Exception::class)
    private fun readNfcTag(intent: Intent) {
        // When canReadNFC is false, scans are dropped silently.
        if (ConstantData.canReadNFC) {
            // Intents with any other action are ignored.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED == intent.action) {
                val rawMsgs =
                    intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES) ?: return
                val msg = rawMsgs[0] as NdefMessage? ?: return
                val records: Int = msg.toByteArray().size
                try {
                    val ndefRecord: NdefRecord = msg.records[0]
                    Log.i(
                        "KOTLIN",
                        ndefRecord.toString()
                    )
                    val uri = parse(ndefRecord).toString()
                    Log.i("KOTLIN", "uri:$uri")
                    val mac = getMac(uri)
                    Log.i("KOTLIN", "mac:$mac")
                    // An empty mac has already raised a toast in getMac, so here it is just not
                    // posted.
                    if(!TextUtils.isEmpty(mac)){
                        EventBus.getDefault().post(FindNFCEvent(mac))
                    }

                } catch (e: Exception) {
                    Log.e("KOTLIN", "readNfcTag failed", e)
                    ToastUtil.showToast(getString(StringResources.mac_error))
                }
            }
        }
    }
}
