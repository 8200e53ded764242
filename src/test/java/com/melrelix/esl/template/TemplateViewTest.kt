/*
 * Renders templates into TemplateView through TemplateUtil.renderTemplate and checks what
 * Robolectric's canvas records. Each render is launched on the Main dispatcher without waiting for
 * it. The tests therefore poll with Cloud.until until an expected text shows in Drawn's record,
 * and only then read shapes and texts. The first test fixes the margins at a quarter of the screen
 * width each. It expects a scale of the remaining width over the 100-unit page. The second test
 * sets TemplateUtil's preview texts, which are shared state, and resets them at the end.
 */
package com.melrelix.esl.template

import com.melrelix.esl.cloud.Cloud
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * TemplateView's drawing of a template the platform sends, rendered through TemplateUtil: the
 * scale (screen width less the margins over the page width), shapes, texts and icon glyphs. A
 * template holding every kind (pictures and codes too) renders; Robolectric's legacy canvas records
 * no bitmap draws, so those two are not checked here.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds one "id": {...} entry whose id repeats the key, colored black and not static. extra
     * is spliced in raw, so it must be valid comma-separated JSON pairs.
     */
    private fun element(id: String, type: String, extra: String) =
        "\"$id\": {\"type\": \"$type\", \"id\": \"$id\", \"color\": \"black\", \"isStatic\": false, $extra}"

    /** A 100 x 60 page with one element of each kind. */
    private val template = "{\"inch\": 1.0, \"resolution\": {\"width\": 100, \"height\": 60}, \"elements\": {" + listOf(
        element("box", "shape_rectangle", "\"x1\": 10, \"y1\": 5, \"x2\": 30, \"y2\": 15, \"fill_mode\": \"fill_mode\""),
        element("ring", "shape_ellipse", "\"x1\": 40, \"y1\": 5, \"x2\": 50, \"y2\": 15"),
        element("rule", "shape_line", "\"x1\": 0, \"y1\": 58, \"x2\": 100, \"y2\": 58"),
        element("name", "text", "\"x\": 2, \"y\": 20, \"width\": 60, \"height\": 10"),
        element("star", "icon", "\"x\": 70, \"y\": 2, \"width\": 10, \"height\": 10"),
        element("photo", "photo", "\"x\": 80, \"y\": 40, \"width\": 16, \"height\": 16"),
        element("barcode", "barcode", "\"x\": 2, \"y\": 34, \"width\": 40, \"height\": 12"),
        element("qr", "qrcode", "\"x\": 50, \"y\": 30, \"width\": 20, \"height\": 20"),
    ).joinToString(", ") + "}}"

    /**
     * Passed as the photo element's value.
     */
    private val picture = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGM4IScHRwzEcQCxYxBBO0tjggAAAABJRU5ErkJggg=="

    private fun render(view: TemplateView, preview: Map<String, Pair<String, String>>) {
        // The launch is not joined, so render returns at once. The third argument comes from the
        // preview map's hash, so each distinct preview gives a distinct string.
        CoroutineScope(Dispatchers.Main).launch { TemplateUtil.renderTemplate(view, template, "t-${preview.hashCode()}", preview) }
    }

    @Test
    fun withEveryKindRenderedShapesTextAndIconsAreDrawnAtTheScale() {
        TemplateUtil.loadTemplateIcons(context)
        // The star glyph is looked up in the icon map, so the test waits until loadTemplateIcons
        // has filled it.
        Cloud.until { TemplateUtil.getIconMap().isNotEmpty() }
        val width = context.resources.displayMetrics.widthPixels
        // A quarter-width margin on each side leaves half the screen; at a width of 320, margins
        // of 80 leave 160 and the scale is 1.6.
        val view = TemplateView(context).apply { setMarginStart(width / 4); setMarginEnd(width / 4) }
        render(view, mapOf("name" to ("" to "Tea 250g"), "star" to ("" to "icofont-star"), "photo" to ("" to picture),
            "barcode" to ("" to "6901234567892"), "qr" to ("" to "http://shop.example/p/1")))
        // The bound name text appearing shows the render has reached the canvas.
        Cloud.until { Drawn.texts(view).contains("Tea 250g") }
        // Uses the same integer division as the margins, so any odd width rounds the same way on
        // both sides.
        val scale = (width - 2 * (width / 4)) / 100f
        assertEquals(scale, view.scale, 0.001f)

        val canvas = Drawn.canvas(view)
        // The first rectangle drawn covers the whole page at scale, so the box element is not
        // rectangle 0.
        val page = canvas.getDrawnRect(0)
        assertEquals(listOf(0f, 0f, 100 * scale, 60 * scale), listOf(page.left, page.top, page.right, page.bottom))
        val ring = canvas.getDrawnOval(0).oval
        assertEquals(listOf(40 * scale, 5 * scale, 50 * scale, 15 * scale), listOf(ring.left, ring.top, ring.right, ring.bottom))
        val rule = canvas.getDrawnLine(0)
        assertEquals(listOf(0f, 58 * scale, 100 * scale, 58 * scale), listOf(rule.startX, rule.startY, rule.stopX, rule.stopY))
        // An icon element draws its mapped glyph text, not the icon name.
        assertTrue(Drawn.texts(view).contains(TemplateUtil.getIconMap()["icofont-star"]))
    }

    @Test
    fun aStaticTextKeepsItsContentAndABoundOneShowsItsFieldPrefix() {
        val view = TemplateView(context)
        // Gives the element bound to price a "$" prefix.
        TemplateUtil.setPreviewTexts(mapOf("price" to "$"))
        // label is made static by rewriting its flag, so it draws its own content and its preview
        // value "ignored" is never shown.
        val texts = "{\"inch\": 1.0, \"resolution\": {\"width\": 100, \"height\": 60}, \"elements\": {" +
            element("label", "text", "\"x\": 2, \"y\": 2, \"width\": 60, \"height\": 10, \"content\": \"Price\"").replace("\"isStatic\": false", "\"isStatic\": true") +
            ", " + element("price", "text", "\"x\": 2, \"y\": 20, \"width\": 60, \"height\": 10") + "}}"
        CoroutineScope(Dispatchers.Main).launch {
            TemplateUtil.renderTemplate(view, texts, "prices", mapOf("label" to ("" to "ignored"), "price" to ("" to "3.20")))
        }
        Cloud.until { Drawn.texts(view).isNotEmpty() }
        // A bound text draws its prefix followed by its value, so price shows "$3.20".
        assertEquals(listOf("Price", "$3.20"), Drawn.texts(view))
        TemplateUtil.setPreviewTexts(emptyMap())
    }
}
