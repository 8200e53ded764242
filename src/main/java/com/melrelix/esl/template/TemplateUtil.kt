/*
 * Turns template JSON into a list of drawable elements and shows them on a TemplateView. The
 * render entry points wrap or copy the preview maps and parse the JSON through parseElements into
 * size, shape, code, text, icon and picture elements. transformData then sets the page size,
 * builds barcode and picture bitmaps concurrently on the IO dispatcher through an LRU cache keyed
 * by template id and element hash, and hands the finished list to the view on the main thread.
 * Shared state lives in the singleton maps: the icon table read from an asset, the per-type
 * default values and the custom preview texts. loadTemplateIcons should run before parsing,
 * because it also fills the defaults that code and text elements fall back on.
 */
package com.melrelix.esl.template

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import androidx.collection.ArrayMap
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.melrelix.common.R
import com.melrelix.common.util.Loggg
import com.melrelix.esl.template.bean.SizeBean
import com.melrelix.esl.template.bean.VideoInformation
import com.melrelix.esl.template.entity.CodeBean
import com.melrelix.esl.template.entity.IconBean
import com.melrelix.esl.template.entity.PictureBean
import com.melrelix.esl.template.entity.ShapeBean
import com.melrelix.esl.template.entity.TemplateElement
import com.melrelix.esl.template.entity.TextBean
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object TemplateUtil {
    /**
     * Icon name to code table. loadTemplateIcons fills it on a background coroutine and getIconMap
     * exposes it, so it may still be empty or partly filled if it is read right after the load
     * starts.
     */
    private val iconMap: ArrayMap<String, String> = ArrayMap()
    private val gson: Gson = Gson()
    /**
     * Fallback content per element type, read by parseElements when a code or text element has no
     * preview value. Only initDefaultValues writes it.
     */
    private val defaultValues: ArrayMap<String, String> = ArrayMap()
    /**
     * Custom text per element id, replaced as a whole by setPreviewTexts and copied into each text
     * element's previewText during parsing.
     */
    private val previewTexts: ArrayMap<String, Any?> = ArrayMap()

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class)
    fun loadTemplateIcons(context: Context) {
        // Defaults are reset synchronously before the coroutine starts, so they are ready when
        // this call returns; the icon table is not.
        initDefaultValues()
        GlobalScope.launch {
            var inputStream: InputStream? = null
            var inputStreamReader: InputStreamReader? = null
            var bufferedReader1: BufferedReader? = null
            try {
                // The asset is read line by line and concatenated without newlines. That is
                // harmless for JSON, because line breaks are only whitespace there.
                inputStream = context.assets.open("icofont.json")
                inputStreamReader = InputStreamReader(inputStream)
                bufferedReader1 = BufferedReader(inputStreamReader)
                val stringBuilder = StringBuilder()
                var line: String?
                while ((bufferedReader1.readLine().also { line = it }) != null) {
                    stringBuilder.append(line)
                }

                val jsonObject = JSONObject(stringBuilder.toString())
                val iterator = jsonObject.keys()
                // Every top-level key and its string value is copied into the icon map. getString
                // throws JSONException for a value that is not a string, which ends the loop and
                // keeps the keys stored so far.
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val unicodeValue = jsonObject.getString(key)
                    getIconMap()[key] = unicodeValue
                }
            } catch (e: IOException) {
                // IO and JSON failures are only printed, so the icon map keeps whatever it held
                // before the failure.
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // Each reader is null-checked because opening the asset or wrapping it can fail
                // before later readers exist. They are closed from the outermost wrapper inward.
                bufferedReader1?.close()
                inputStreamReader?.close()
                inputStream?.close()
            }
        }
    }

    /**
     * Sorts the parsed elements. Size entries resize the page right away, code and picture
     * elements get their bitmaps in parallel, and every other type passes through unchanged. The
     * full original list, including the size entry, is then handed to setTemplateData once every
     * bitmap job has finished.
     */
    private suspend fun transformData(
        view: TemplateView,
        position: Int,
        templateId: String,
        bean: List<TemplateElement>
    ) {
        val pictureList: MutableList<PictureBean> = ArrayList<PictureBean>()
        val codeList: MutableList<CodeBean> = ArrayList<CodeBean>()
        bean.forEach { element: TemplateElement ->
            if (element is CodeBean) {
                codeList.add(element)
            } else if (element is PictureBean) {
                pictureList.add(element)
            } else if (element is SizeBean) {
                // The position argument chooses which page is resized. Several size entries would
                // each be applied in list order, so the last one wins.
                view.setPageSize(position, element.width, element.height, true)
            }
        }
        // The page is redrawn at its new size before any bitmap exists. Elements appear only after
        // setTemplateData below.
        view.refresh()
        withContext(Dispatchers.IO) {
            // Each async starts at once on the IO pool, so pictures and codes are built
            // concurrently. The deal functions write their bitmaps onto the beans themselves, so
            // the returned values are never read.
            val jobs = ArrayList<Deferred<Any>>(pictureList.size + codeList.size)
            pictureList.forEach {
                jobs.add(async {
                    dealWithPicture(view, templateId, it)
                })
            }

            codeList.forEach {
                jobs.add(async {
                    dealWithCode(view, templateId, it)
                })
            }
            val s1 = System.currentTimeMillis()
            // Awaiting in list order still lets all jobs run together. If any job throws, the
            // surrounding withContext rethrows and setTemplateData is never reached.
            jobs.forEach {
                it.await()
            }
            val s2 = System.currentTimeMillis()
            // setTemplateData is called on the main dispatcher, and it receives the same bean
            // instances that the jobs just filled with bitmaps.
            withContext(Dispatchers.Main) {
                Loggg.d("开始绘制")
                view.setTemplateData(bean)
            }
        }
    }

    /**
     * Looks up a cached bitmap by template id and the bean's hashCode as text, and calls
     * translateCode only on a miss. The bitmap is put back into the cache on both a hit and a
     * miss, then stored on the bean. A null result from translateCode, for example empty text,
     * leaves bean.bitmap as it was.
     */
    private suspend fun dealWithCode(
        view: TemplateView,
        templateId: String,
        bean: CodeBean
    ): CodeBean {
        val scale = view.scale
        // The key is built from the bean's hashCode, so two beans whose hashCode values match
        // share one cached bitmap.
        val key = LruBitmapCacheUtil.resolveKey(templateId, bean.hashCode().toString())
        var bitmap: Bitmap? = LruBitmapCacheUtil.getBitmap(key)
        if (bitmap == null) {
            bitmap = translateCode(bean, scale)
            Loggg.d("生成条形码完成")
        }
        if (bitmap != null) {
            LruBitmapCacheUtil.putBitmap(key, bitmap)
            bean.bitmap = bitmap
            Loggg.d("获取条形码缓存完成")
        }
        return bean
    }

    /**
     * Takes a picture's bitmap from the cache or builds it, then computes the bean's on-screen
     * rectangle in view-scaled units. For example, x=10, y=20, width=100, height=50 and scale 2
     * give RectF(20, 40, 220, 140). The rectangle is set even when no bitmap could be produced.
     */
    private suspend fun dealWithPicture(
        view: TemplateView,
        templateId: String,
        bean: PictureBean
    ): PictureBean {
        val scale = view.scale
        val key = LruBitmapCacheUtil.resolveKey(templateId, bean.hashCode().toString())
        val cacheBitmap: Bitmap? = LruBitmapCacheUtil.getBitmap(key)
        if (cacheBitmap != null) {
            Log.i("TemplateUtil", "获取到图片缓存")
            bean.bitmap = cacheBitmap
        } else {
            // While the view is previewing, a non-static picture always gets the placeholder
            // drawable, whatever content it carries. Static pictures and all pictures outside
            // preview are decoded from their content.
            val bitmap =
                if (view.isPreviewing() && !bean.isStatic) {
                    bean.pictureRes = R.drawable.default_template_placeholder
                    translatePictureRes(view.getResources(), bean)
                } else {
                    translatePicture(bean)
                }
            // A null bitmap is neither cached nor assigned, so the bean keeps any bitmap it
            // already had, such as the preset one on the video overlay image.
            if (bitmap != null) {
                LruBitmapCacheUtil.putBitmap(key, bitmap)
                bean.bitmap = bitmap
            }
            Log.i("TemplateUtil", "图片处理黑白化完成")
        }
        bean.rectF = RectF(
            bean.x * scale,
            bean.y * scale,
            (bean.x + bean.width) * scale,
            (bean.y + bean.height) * scale
        )
        return bean
    }

    /**
     * Builds a barcode or QR bitmap on the IO dispatcher and returns null when the text is empty.
     * The colour defaults to black, and named colours go through toHexColor. Color.parseColor
     * throws on any string it cannot read, and that failure makes the whole render job fail.
     */
    private suspend fun translateCode(bean: CodeBean, scale: Float): Bitmap? {
        return withContext(Dispatchers.IO) {
            var color = "#000000"
            if (!TextUtils.isEmpty(bean.color)) {
                color = toHexColor(bean.color!!)
            }
            if (TextUtils.isEmpty(bean.text)) {
                return@withContext null
            }
            val text = bean.text!!
            if (bean.isBarCode) {
                // A label value of 10 is passed only when the element asks for its label to be
                // shown; otherwise 0 is passed.
                val label = if (bean.isShowlabel) 10 else 0
                // A barcode with both width and height set to zero gets a width of 50 units and a
                // height of half of barHeight, scaled. For example, scale 1.5 and barHeight 40
                // give 75 by 30 pixels. Otherwise the element's own size times scale is used.
                return@withContext if (bean.width == 0 && bean.height == 0) {
                    BarcodeGenerator.generateBarcode(
                        text, (50 * scale).toInt(), ((bean.barHeight / 2) * scale).toInt(),
                        Color.parseColor(color), label
                    )
                } else {
                    BarcodeGenerator.generateBarcode(
                        text, (bean.width * scale).toInt(), (bean.height * scale).toInt(),
                        Color.parseColor(color), label
                    )
                }
            } else {
                // QR codes are requested at half the scaled element size. For example, 200 by 200
                // at scale 1 gives 100 by 100.
                BarcodeGenerator.generateQrCode(
                    text, (bean.width * scale / 2).toInt(), (bean.height * scale / 2).toInt(),
                    Color.parseColor(color), -0x1
                )
            }
        }
    }

    @JvmStatic
    fun toHexColor(color: String): String {
        // Maps four colour names to fixed hex strings. Any other input, including an existing hex
        // value, comes back unchanged.
        return when (color) {
            "yellow" -> "#f1b804"
            "red" -> "#9a2835"
            "black" -> "#000000"
            "white" -> "#FFFFFF"
            else -> color
        }
    }

    /**
     * Decodes the bean's base64 content into a bitmap and tints it according to bean.color. Empty
     * content returns null, and a bitmap already on the bean is returned untouched, so preset
     * bitmaps are never replaced. Base64.decode throws IllegalArgumentException on invalid input,
     * while bytes that are not an image decode to null and are returned as null.
     */
    private suspend fun translatePicture(bean: PictureBean): Bitmap? {
        return withContext(Dispatchers.IO) {
            if (TextUtils.isEmpty(bean.content)) {
                return@withContext null
            }
            if (bean.bitmap != null) {
                return@withContext bean.bitmap
            }
            // decode base64 data
            val decodedBytes = Base64.decode(bean.content, Base64.DEFAULT)
            var bitmap =
                BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)

            // "auto" keeps the decoded image as it is. black, red and yellow use fixed RGB values
            // that match toHexColor. A seven-character "#rrggbb" value is tinted through
            // parseHexColor. Any other colour string leaves the bitmap untouched.
            if (!TextUtils.isEmpty(bean.color) && bitmap != null) {
                when (bean.color) {
                    "auto" -> return@withContext bitmap
                    "black" -> bitmap = tintBitmap(bitmap, 0, 0, 0)
                    "red" -> bitmap = tintBitmap(bitmap, 154, 40, 53)
                    "yellow" -> bitmap = tintBitmap(bitmap, 241, 184, 4)
                }
                // This hex check also runs after a named tint, but a colour name never starts with
                // '#', so only one tint is ever applied.
                val colorStr = bean.color!!
                if (colorStr.startsWith("#") && colorStr.length == 7) {
                    val colorInt = parseHexColor(colorStr) //IntArray, r,g,b
                    bitmap = tintBitmap(bitmap, colorInt[0], colorInt[1], colorInt[2])
                }
            }
            return@withContext bitmap
        }
    }

    /**
     * Follows the same colour rules as translatePicture, but decodes a drawable resource instead
     * of base64 content. A pictureRes of -1 means no resource and yields null, and a preset bean
     * bitmap is returned as it is.
     */
    @Suppress("deprecation")
    private suspend fun translatePictureRes(
        resources: Resources,
        bean: PictureBean
    ): Bitmap? {
        return withContext(Dispatchers.IO) {
            if (bean.pictureRes == -1) {
                return@withContext null
            }
            if (bean.bitmap != null) {
                return@withContext bean.bitmap
            }
            // decodeResource returns null for a resource that is not a bitmap image, and the tint
            // step below is then skipped.
            var bitmap = BitmapFactory.decodeResource(resources, bean.pictureRes)
            if (!TextUtils.isEmpty(bean.color) && bitmap != null) {
                when (bean.color) {
                    "auto" -> return@withContext bitmap
                    "black" -> bitmap = tintBitmap(bitmap, 0, 0, 0)
                    "red" -> bitmap = tintBitmap(bitmap, 154, 40, 53)
                    "yellow" -> bitmap = tintBitmap(bitmap, 241, 184, 4)
                }
                val colorStr = bean.color!!
                if (colorStr.startsWith("#") && colorStr.length == 7) {
                    val colorArray =
                        parseHexColor(colorStr) //IntArray, r,g,b
                    bitmap = tintBitmap(
                        bitmap,
                        colorArray.get(0),
                        colorArray.get(1),
                        colorArray.get(2)
                    )
                }
            }
            return@withContext bitmap
        }
    }

    /**
     * 计算退避时间，单位为毫秒
     *
     * @param attempt          当前的重试次数
     * @param initialInterval  初始重试间隔（毫秒）
     * @param multiplier       时间间隔的增长倍数
     * @param maxInterval      最大重试间隔（毫秒）
     * @return 下一次重试之前的持续时间（毫秒）
     */
    @JvmStatic
    fun backoffDelay(
        attempt: Int,
        initialInterval: Long = 30000,
        multiplier: Double = 0.5,
        maxInterval: Long = 72000000 / 60
    ): Long {
        // 选择较小的值
        return min(
            (initialInterval *
                    Math.pow(
                        1 + attempt.toDouble() / 1000,
                        multiplier
                    )).toLong(),
            maxInterval
        )
    }

    /**
     * Returns the live map, not a copy. loadTemplateIcons writes through this same accessor, so
     * callers see entries as they arrive.
     */
    @JvmStatic
    fun getIconMap(): ArrayMap<String, String> {
        return iconMap
    }

    /**
     * Appends elements to the passed list in a fixed order: the size entry first, then a grey
     * rectangle and an optional centred picture for each video area, then the JSON "elements"
     * entries in the JSON key order. It returns that same list.
     */
    private fun parseElements(
        videoInfos: List<VideoInformation>?,
        template: JSONObject,
        resolutionObject: JSONObject?,
        templateId: String,
        previewingMulti: List<Map<String, Pair<Any, Any>>>,
        bean: ArrayList<TemplateElement>,
        isPlaceholder: Boolean,
        isShowData: Boolean
    ): List<TemplateElement> {
        // A resolution object becomes a SizeBean, which transformData turns into the page size.
        // Both width and height must be integers, or getInt throws JSONException.
        if (resolutionObject != null) {
            val sizeBean = SizeBean()
            sizeBean.width = resolutionObject.getInt("width")
            sizeBean.height = resolutionObject.getInt("height")
            bean.add(sizeBean)
        }
        val application = AppContext.appInstance
        if (videoInfos != null && videoInfos.size > 0) {
            videoInfos.forEach { videoInfo ->
                val shapeBean = ShapeBean()
                shapeBean.x1 = videoInfo.x
                shapeBean.y1 = videoInfo.y
                shapeBean.x2 = videoInfo.x + videoInfo.width
                shapeBean.y2 = videoInfo.y + videoInfo.height
                shapeBean.color = "#E5E5E5"
                shapeBean.type = "shape_rectangle"
                shapeBean.id = "__rect__"
                shapeBean.spec = "rect"
                shapeBean.fill_mode = "fill_mode"
                bean.add(shapeBean)

                // Carousel areas load asset image 2, and other areas load image 1.
                val imageNumber = if (videoInfo.isCarousel) 2 else 1

                // Load the image using AssetImageLoader
                val bitmap =
                    AssetImageLoader.loadBitmap(application, imageNumber)

                // Check if the bitmap is loaded
                if (bitmap != null) {
                    // Calculate the width and height of the image based on video info
                    val imageWidth = max(
                        (shapeBean.x2 - shapeBean.x1),
                        (shapeBean.y2 - shapeBean.y1)
                    ) * 0.3 // Use a scaling factor of 0.3 to shrink the image
                    // The overlay is square, 0.3 times the area's larger side, and centred. For
                    // example, an area at 0,0 sized 200 by 100 gives a side of 60, a centre of
                    // (100, 50) and a picture at (70, 20) sized 60 by 60.
                    val imageHeight = imageWidth // Maintain the aspect ratio of the image

                    // Calculate the center position for the image
                    val centerX: Double =
                        (shapeBean.x1 +
                                (shapeBean.x2 - shapeBean.x1) / 2).toDouble()
                    val centerY: Double =
                        (shapeBean.y1 +
                                (shapeBean.y2 - shapeBean.y1) / 2).toDouble()

                    // Adjust the x and y coordinates to position the image at the center
                    val adjustedX = (centerX - imageWidth / 2).toInt()
                    val adjustedY = (centerY - imageHeight / 2).toInt()
                    val pictureBean = PictureBean()
                    pictureBean.id = "11"
                    pictureBean.x = adjustedX
                    pictureBean.y = adjustedY
                    // Being static keeps dealWithPicture from swapping this picture for the
                    // placeholder during preview. The bitmap set here stays on the bean because
                    // translatePicture returns null for empty content without clearing it.
                    pictureBean.isStatic = true
                    val orignBtm = bitmap.bitmap
                    pictureBean.bitmap = orignBtm
                    pictureBean.width = imageWidth.toInt()
                    pictureBean.height = imageHeight.toInt()
                    bean.add(pictureBean)

                    // Log or handle the adjusted coordinates and dimensions
                    val result =
                        "Image Width: $imageWidth, Image Height: $imageHeight, isCarousel: ${videoInfo.isCarousel}"
                    println(result)
                } else {
                    println("No image found for the given number.")
                }


            }
        }

        val jsonObject = template.optJSONObject("elements")
        if (jsonObject != null) {
            val keys = jsonObject.keys()
            if (keys != null) {
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Every value under "elements" must be a JSON object, or this cast throws
                    // ClassCastException.
                    val obj = jsonObject[key] as JSONObject
                    // values_index chooses which preview map the element reads from. A missing or
                    // non-integer value gives 0, and an index past the end also falls back to 0.
                    // For example, with three maps an index of 5 reads map 0.
                    var valuesIndex = 0
                    try {
                        valuesIndex = obj.getInt("values_index")
                    } catch (ignore: Exception) {
                    }
                    if (valuesIndex >= previewingMulti.size) {
                        valuesIndex = 0
                    }
                    val previewing = previewingMulti[valuesIndex]
                    // type and id are required, and getString throws JSONException when either is
                    // missing. content is optional and stays an empty string when absent.
                    val type = obj.getString("type")
                    val id = obj.getString("id")
                    var content = ""
                    try {
                        content = obj.getString("content")
                    } catch (ignore: Exception) {
                    }
                    val jsonString = obj.toString()
                    // Any type not listed below is skipped without adding an element.
                    when (type) {
                        "shape_rectangle", "shape_triangle", "shape_line", "shape_ellipse" -> {
                            val shapeBean = gson.fromJson(jsonString, ShapeBean::class.java)
                            setCommonFields(shapeBean, id, type, isShowData)
                            bean.add(shapeBean)
                        }

                        "qrcode", "grapcode_qr" -> {
                            val codeBean = gson.fromJson(jsonString, CodeBean::class.java)
                            // The code text is the second half of the preview pair under the
                            // element's id. Without one it falls back to the type's default. A
                            // preview value that is not a String makes the cast throw.
                            codeBean.text = previewing[codeBean.id]?.second as String?
                                ?: defaultValues[type]
                            codeBean.isBarCode = false
                            codeBean.templateId = templateId
                            setCommonFields(codeBean, id, type, isShowData)
                            bean.add(codeBean)
                        }

                        "barcode", "grapcode_code128", "grapcode_upca", "grapcode_aztec", "grapcode_ean13" -> {
                            val codeBean = gson.fromJson(jsonString, CodeBean::class.java)
                            codeBean.text = previewing[codeBean.id]?.second as String?
                                ?: defaultValues[type]
                            codeBean.isBarCode = true
                            codeBean.templateId = templateId
                            setCommonFields(codeBean, id, type, isShowData)
                            bean.add(codeBean)
                        }

                        "text", "text_multiline" -> {
                            val textBean = gson.fromJson(jsonString, TextBean::class.java)
                            // Custom texts stored by setPreviewTexts are looked up by the id that
                            // Gson parsed, before setCommonFields reassigns it.
                            textBean.previewText = previewTexts[textBean.id] as String?
                            setCommonFields(textBean, id, type, isShowData)
                            // Static text shows the JSON content, which is empty when absent.
                            // Other text uses the preview value, or the type's default when there
                            // is none.
                            if (textBean.isStatic && content != null) {
                                textBean.text = content
                            } else {
                                val previewPair = previewing[textBean.id]
                                val text = previewPair?.second as String?
                                textBean.text =
                                    text ?: defaultValues[type]
                            }
                            textBean.isMultiline =
                                "text_multiline" == type
                            bean.add(textBean)
                        }

                        "icon" -> {
                            val iconBean =
                                gson.fromJson(jsonString, IconBean::class.java)
                            iconBean.id = id
                            iconBean.key = type
                            // Icons skip setCommonFields, so showData is not set on them. In
                            // placeholder mode a missing preview value becomes a blank rating icon
                            // name. Otherwise the content parsed from the JSON is kept.
                            if (!iconBean.isStatic) {
                                val previewPair = previewing[id]
                                val iconCode = previewPair?.second as String?
                                if (isPlaceholder) {
                                    if (iconCode != null) {
                                        iconBean.content = iconCode
                                    } else {
                                        iconBean.content =
                                            "icofont-ui-rate-blank"
                                    }
                                } else {
                                    if (iconCode != null) {
                                        iconBean.content = iconCode
                                    }
                                }
                            }
                            bean.add(iconBean)
                        }

                        "photo", "photo_transparent" -> {
                            val pictureBean =
                                gson.fromJson(jsonString, PictureBean::class.java)
                            pictureBean.templateId = templateId
                            setCommonFields(pictureBean, id, type, isShowData)
                            // A preview value replaces the content, which translatePicture later
                            // decodes as base64. In placeholder mode a missing value switches the
                            // bean to the placeholder drawable instead. Outside placeholder mode
                            // the JSON content is kept.
                            if (!pictureBean.isStatic) {
                                val previewPair = previewing[id]
                                val photoUrl = previewPair?.second as String?
                                if (isPlaceholder) {
                                    if (photoUrl != null) {
                                        pictureBean.content = photoUrl
                                    } else {
                                        pictureBean.pictureRes =
                                            R.drawable.default_template_placeholder
                                    }
                                } else {
                                    if (photoUrl != null) {
                                        pictureBean.content = photoUrl
                                    }
                                }
                            }
                            bean.add(pictureBean)
                        }
                    }
                }
            }
        }
        return bean
    }

    /**
     * Overwrites the element's id and key with the JSON id and type, so later lookups use those
     * values and not whatever Gson read into the fields.
     */
    private fun setCommonFields(
        templateElement: TemplateElement, id: String, key: String,
        isShowData: Boolean
    ) {
        templateElement.id = id
        templateElement.key = key
        templateElement.showData = isShowData
    }

    @JvmStatic
    @Suppress("deprecation")
    fun getColorLabel(context: Context, colorType: String?): String {
        // A null or empty colour type is treated as "black", which, like any other unmatched
        // value, gives the default label.
        var colorType = colorType
        if (TextUtils.isEmpty(colorType)) {
            colorType = "black"
        }
        return when (colorType) {
            "yellow" -> context.resources
                .getString(R.string.template_color_bwy)

            "red" -> context.resources
                .getString(R.string.template_color_bwr)

            "bwry" -> context.resources
                .getString(R.string.template_color_bwry)

            "7color", "color7" -> context.resources
                .getString(R.string.template_color_7color)

            "ac6c" -> context.resources
                .getString(R.string.template_color_6color)

            else -> context.resources
                .getString(R.string.template_color_default)
        }
    }

    /**
     * @param jsonStr          JSON串
     * @param templateId
     * @param previewingMap    need not  set
     * @param placeholderOnNil previewingMap为null时，是否使用占位图
     * @param showData
     */
    @JvmStatic
    suspend fun renderTemplate(
        view: TemplateView,
        jsonStr: String,
        templateId: String,
        previewingMap: Map<String, Pair<Any, Any>>?,
        position: Int = -1,
        placeholderOnNil: Boolean = false,
        showData: Boolean = false
    ) {
        // Same as renderTemplateWithList with no video areas.
        renderTemplateWithList(
            null,
            view,
            jsonStr,
            templateId,
            previewingMap,
            position,
            placeholderOnNil,
            showData
        )
    }

    /**
     * @param videoInfos
     * @param jsonStr          JSON串
     * @param templateId
     * @param previewingMap    need not  set
     * @param placeholderOnNil previewingMap为null时，是否使用占位图
     * @param showData
     */
    @JvmStatic
    suspend fun renderTemplateWithList(
        videoInfos: List<VideoInformation>?,
        view: TemplateView,
        jsonStr: String,
        templateId: String,
        previewingMap: Map<String, Pair<Any, Any>>?,
        position: Int = -1,
        placeholderOnNil: Boolean = false,
        showData: Boolean = false
    ) {
        // The map is copied into a HashMap because parseTemplateWithPreview takes that type. A
        // null map becomes an empty one, so every non-static element falls back to defaults or
        // placeholders.
        var previewingMap = previewingMap
        if (previewingMap == null) {
            previewingMap = HashMap()
        } else {
            previewingMap = HashMap(previewingMap)
        }
        val bean =
            parseTemplateWithPreview(
                videoInfos, jsonStr, templateId, previewingMap,
                placeholderOnNil, showData
            )
        // An empty result comes from empty JSON or a JSONException, which parseTemplateWithPreview
        // catches. The view is cleared and nothing is rendered.
        if (bean.isEmpty()) {
            view.clearContent()
            return
        }
        transformData(view, position, templateId, bean)
    }

    /**
     * @param jsonStr           模板JSON
     * @param templateId
     * @param previewingMulti   每个位置的previewing
     * @param placeholderOnNil  previewingMap为null时，是否使用占位图
     */
    @JvmStatic
    suspend fun renderPreviews(
        view: TemplateView,
        jsonStr: String,
        templateId: String,
        previewingMulti: List<Map<String, Pair<Any, Any>>>,
        position: Int = -1,
        placeholderOnNil: Boolean = false,
        showData: Boolean = false
    ) {
        // Same as renderPreviewsWithList with no video areas.
        renderPreviewsWithList(
            null,
            view,
            jsonStr,
            templateId,
            previewingMulti,
            position,
            placeholderOnNil,
            showData
        )
    }


    /**
     * @param videoInfos
     * @param jsonStr           模板JSON
     * @param templateId
     * @param previewingMulti   每个位置的previewing
     * @param placeholderOnNil  previewingMap为null时，是否使用占位图
     */
    @JvmStatic
    suspend fun renderPreviewsWithList(
        videoInfos: List<VideoInformation>?,
        view: TemplateView,
        jsonStr: String,
        templateId: String,
        previewingMulti: List<Map<String, Pair<Any, Any>>>,
        position: Int = -1,
        placeholderOnNil: Boolean = false,
        showData: Boolean = false
    ) {
        // parseTemplateWithPreviews catches no JSON errors, so malformed JSON throws out of this
        // call instead of clearing the view.
        val bean: List<TemplateElement> =
            parseTemplateWithPreviews(
                videoInfos, jsonStr, templateId, previewingMulti,
                placeholderOnNil, showData
            )
        if (bean.isEmpty()) {
            view.clearContent()
            return
        }
        transformData(view, position, templateId, bean)
    }

    /**
     * Copies each member of a Gson object as a string. Members that asString cannot convert throw,
     * and they are logged and left out. A null object gives an empty map.
     */
    fun jsonToMap(jsonObject: JsonObject?): Map<String, String> {
        val dataMap: MutableMap<String, String> =
            ArrayMap()

        if (jsonObject != null) {
            for (key in jsonObject.keySet()) {
                try {
                    dataMap[key] = jsonObject[key].asString
                } catch (e: Exception) {
                    LogUtils.v("TemplateTest", "类型无法解析：$key")
                }
            }
        }
        return dataMap
    }

    /**
     * @param videoInfos
     * @param jsonStr          模板JSON
     * @param templateId
     * @param previewingMulti  每个位置的previewing
     * @param placeholderOnNil previewingMap为null时，是否使用占位图
     * @param showData         数据
     */
    fun parseTemplateWithPreviews(
        videoInfos: List<VideoInformation>?,
        jsonStr: String?,
        templateId: String,
        previewingMulti: List<Map<String, Pair<Any, Any>>>,
        placeholderOnNil: Boolean,
        showData: Boolean = false
    ): List<TemplateElement> {
        // Starts with an empty list, which is returned at once for empty JSON and otherwise copied
        // into the list that parseElements fills.
        val bean: MutableList<TemplateElement> = ArrayList<TemplateElement>()
        if (TextUtils.isEmpty(jsonStr)) {
            return bean
        }
        val root = JSONObject(jsonStr!!)
        // inch and resolution are both required. A missing inch makes getString throw
        // JSONException, and a missing resolution makes the non-null assertion throw
        // NullPointerException. Neither error is caught here.
        val inch = root.getString("inch")
        val resolutionObject = root.optJSONObject("resolution")!!
        return parseElements(
            videoInfos, root, resolutionObject, templateId, previewingMulti, ArrayList(bean),
            placeholderOnNil, showData
        )
    }

    /**
     * @param videoInfos
     * @param jsonStr          模板JSON
     * @param templateId
     * @param previewing       previewingMap
     * @param placeholderOnNil previewingMap为null时，是否使用占位图
     * @param showData         数据
     */
    fun parseTemplateWithPreview(
        videoInfos: List<VideoInformation>?,
        jsonStr: String?,
        templateId: String,
        previewing: HashMap<String, Pair<Any, Any>>,
        placeholderOnNil: Boolean,
        showData: Boolean = false
    ): List<TemplateElement> {
        // Wraps the single preview map as the only list entry, so every element reads from it
        // whatever its values_index says. Only JSONException is caught and turned into an empty
        // list, and other exceptions still propagate.
        val bean: MutableList<TemplateElement> = ArrayList<TemplateElement>()
        if (TextUtils.isEmpty(jsonStr)) {
            return bean
        }
        try {
            val root = JSONObject(jsonStr!!)
            val inch = root.getString("inch")
            // Put all previewing data into list
            val previewingMulti =
                ArrayList<HashMap<String, Pair<Any, Any>>>()
            previewingMulti.add(previewing)
            val resolutionObject = root.optJSONObject("resolution")!!
            return parseElements(
                videoInfos, root, resolutionObject, templateId, previewingMulti,
                ArrayList(bean), placeholderOnNil, showData
            )
        } catch (e: JSONException) {
            Log.e(
                "JSON_ERROR",
                "解析错误: " + e.message
            )
            return bean
        }
    }

    /**
     * 保存自定义文字内容
     */
    fun setPreviewTexts(previewTxts: Map<String, Any>) {
        // Clearing first drops ids from earlier calls, so the stored set always equals the last
        // map passed in.
        previewTexts.clear()
        for (key in previewTxts.keys) {
            previewTexts[key] = previewTxts[key]
        }
    }

    /**
     * Refills the defaults from scratch each time. Text types default to an empty string, and each
     * barcode or QR type gets a fixed sample payload so an element without data can still render.
     */
    private fun initDefaultValues() {
        AppContext.appInstance
        defaultValues.clear()
        defaultValues["text"] = ""
        defaultValues["text_multiline"] = ""
        defaultValues["grapcode_upca"] = "11111111111"
        defaultValues["grapcode_aztec"] = "6666666666666"
        defaultValues["grapcode_code128"] = "6666666666666"

        defaultValues["grapcode_ean13"] = "6666666666666"

        defaultValues["barcode"] = "6666666666666"
        defaultValues["grapcode_qr"] = "http://company.example"
        defaultValues["qrcode"] = "http://company.example"
    }

    /**
     * @param previewingMap 对应该位置的previewing
     */
    fun toPreviewPairs(previewingMap: Map<String, String>): HashMap<String, Pair<Any, Any>> {
        // Each value becomes the second half of a pair with an empty first half, because
        // parseElements reads only second.
        val previewingPair: HashMap<String, Pair<Any, Any>> =
            HashMap(
                previewingMap.size
            )
        for ((s, value) in previewingMap) {
            previewingPair[s] = Pair("", value)
        }
        return previewingPair
    }

    /**
     * 通过反射读取 x、y、width、height、id 字段，转换为轮播图信息
     */
    @JvmStatic
    fun toVideoInfoList(list: List<Any>?): List<VideoInformation> {
        // Reads x, y, width, height and id by reflection from each item's own class;
        // getDeclaredField does not see inherited fields. The first four must be int fields and id
        // must be a String. Any failure stops the loop, and the items converted before it are
        // still returned.
        val videoInformations = mutableListOf<VideoInformation>();
        if (list == null || list.isEmpty()) return videoInformations

        try {
            for (item in list) {
                val clazz = item.javaClass
                val xField = clazz.getDeclaredField("x")
                val yField = clazz.getDeclaredField("y")
                val widthField = clazz.getDeclaredField("width")
                val heightField = clazz.getDeclaredField("height")
                val idField = clazz.getDeclaredField("id")

                xField.isAccessible = true
                yField.isAccessible = true
                widthField.isAccessible = true
                heightField.isAccessible = true
                idField.isAccessible = true

                val x = xField.getInt(item)
                val y = yField.getInt(item)
                val width = widthField.getInt(item)
                val height = heightField.getInt(item)
                val id = idField.get(item) as String

                // Positions and sizes are passed as floats, with a fixed 0 and true filling the
                // remaining constructor arguments.
                val videoInfo = VideoInformation(height.toFloat(), id, 0, width.toFloat(), x.toFloat(), y.toFloat(), true)

                videoInformations.add(videoInfo)
            }
        } catch (e: Exception) {
            Log.e("TemplateUtil", "转换轮播图信息失败: ${e.message}")
            e.printStackTrace()
        }

        return videoInformations
    }

    /**
     * Pre-fills 30 empty maps so that indices 0 to 29 always exist for values_index lookups. A
     * non-null input replaces its slot by position, and a null input keeps the empty map. An input
     * longer than 30 throws IndexOutOfBoundsException at the assignment.
     */
    fun buildPreviewList(multivaluesPreviewing: List<Map<String, String>?>): ArrayList<HashMap<String, Pair<Any, Any>>> {
        val multiPreviewing: ArrayList<HashMap<String, Pair<Any, Any>>> =
            ArrayList(30)
        // 默认初始化
        for (i in 0..29) {
            multiPreviewing.add(HashMap())
        }
        // 更新数据
        val previewingList: ArrayList<HashMap<String, Pair<Any, Any>>> =
            ArrayList(multiPreviewing)
        for ((i, previewing) in multivaluesPreviewing.withIndex()) {
            if (previewing != null) {
                previewingList[i] = toPreviewPairs(previewing)
            }
        }
        return previewingList
    }

    /**
     * Builds a new opaque two-tone bitmap. A pixel whose average RGB is below 126 takes the given
     * colour, and every other pixel becomes white. For example, (100, 120, 140) averages 120 and
     * is tinted, while (130, 130, 130) turns white. Each pixel is read and written one at a time,
     * so the cost grows with width times height.
     */
    fun tintBitmap(switchBitmap: Bitmap, r: Int, g: Int, b: Int): Bitmap {
        val length = switchBitmap.width
        val wide = switchBitmap.height
        val bitmap = Bitmap.createBitmap(length, wide, Bitmap.Config.ARGB_8888)
        for (i in 0 until length) {
            for (j in 0 until wide) {
                val pixel = switchBitmap.getPixel(i, j)
                val red = Color.red(pixel)
                val green = Color.green(pixel)
                val blue = Color.blue(pixel)
                val alpha = Color.alpha(pixel)
                val average = (red + blue + green) / 3
                if (average < 126) {
                    bitmap.setPixel(i, j, Color.argb(255, r, g, b))
                } else {
                    bitmap.setPixel(i, j, Color.argb(255, 255, 255, 255))
                }
            }
        }
        return bitmap
    }

    /**
     * Expects the form "#rrggbb" and parses characters 1–2, 3–4 and 5–6 as hex. For example,
     * "#9a2835" gives 154, 40, 53, the same values used for "red" above. Shorter strings or
     * non-hex digits throw.
     */
    fun parseHexColor(hexARGB: String): IntArray {
        val red = hexARGB.substring(1, 3).toInt(16)
        val green = hexARGB.substring(3, 5).toInt(16)
        val blue = hexARGB.substring(5, 7).toInt(16)
        println("red=$red--green=$green--blue=$blue")
        return intArrayOf(red, green, blue)
    }
}
