/*
 * Keeps five parallel sets of state for sides A to E of one tag screen: a template view, a
 * demo-data string, screen info, a retry job and a preview map. createScreenContext picks one set
 * by its side key and packs it into a ScreenContext. The lambdas in that context capture this
 * fragment, so they read these fields when they run and write back to them through the setters.
 * Side A maps to reset index 0, B to 1, and so on up to E at 4. Any other key yields null.
 */
package com.melrelix.esl.component.tag.cloudtag.fragment

import android.view.View
import com.melrelix.esl.common.base.TagBindAutoConnectFragment
import com.melrelix.esl.common.entity.ScreenContext
import com.melrelix.esl.common.interface11.ActivityResultReceiver
import com.melrelix.esl.network.entity.BindScreenInfo
import com.melrelix.esl.network.response.TemplateGetData
import com.melrelix.esl.template.TemplateView
import java.util.HashMap
import kotlinx.coroutines.Job

/**
 * Each lettered field belongs to exactly one side. Code that edits a side must change its view,
 * demo data, screen info, job and preview together, or the five contexts fall out of step.
 */
class TagBindFiveSideFragmentMy :
    TagBindAutoConnectFragment(),
    View.OnClickListener,
    ActivityResultReceiver {
    /**
     * Lateinit, so reading a view before it is assigned throws. The updateTemplateData lambda
     * reads its side's view only when it is invoked, so that lambda must not run before the view
     * is set.
     */
    private lateinit var teTemplateA: TemplateView
    private lateinit var teTemplateB: TemplateView
    private lateinit var teTemplateC: TemplateView
    private lateinit var teTemplateD: TemplateView
    private lateinit var teTemplateE: TemplateView


    /**
     * Stays null until the side's setDemaData callback runs. updateTemplateData reads this field
     * at call time, not when the context is built, so it sees the latest value set, not
     * result.demoData.
     */
    private var demaDataA: String? = null
    private var demaDataB: String? = null
    private var demaDataC: String? = null
    private var demaDataD: String? = null
    private var demaDataE: String? = null

    /**
     * Created once with the fragment and never reassigned, so every context built for a side is
     * handed this same instance.
     */
    private val screenInfoA = BindScreenInfo()
    private val screenInfoB = BindScreenInfo()
    private val screenInfoC = BindScreenInfo()
    private val screenInfoD = BindScreenInfo()
    private val screenInfoE = BindScreenInfo()

    /**
     * The context gets the job held here at the moment it is built. A later setRetryTemplateGetJob
     * call replaces only this field, so a context built earlier still holds the older job it was
     * given.
     */
    private var retryTemplateGetJobA: Job? = null
    private var retryTemplateGetJobB: Job? = null
    private var retryTemplateGetJobC: Job? = null
    private var retryTemplateGetJobD: Job? = null
    private var retryTemplateGetJobE: Job? = null

    /**
     * When this is null, updateTemplateData passes a new empty HashMap on every call. Entries the
     * callee puts into that map are therefore not stored here and are gone by the next call.
     */
    private var previewA: HashMap<String, Pair<String, String>>? = null
    private var previewB: HashMap<String, Pair<String, String>>? = null
    private var previewC: HashMap<String, Pair<String, String>>? = null
    private var previewD: HashMap<String, Pair<String, String>>? = null
    private var previewE: HashMap<String, Pair<String, String>>? = null


    // Builds the screen context for one of the five template sides and wires its
    // update, reset and data callbacks; returns null for an unknown side.
    private fun createScreenContext(
        side: String,
        result: TemplateGetData,
    ): ScreenContext? =
        when (side) {
            "KEY_BIND_TEMPLATE_A" ->
                ScreenContext(
                    currentTemplate = "KEY_BIND_TEMPLATE_A",
                    screenInfo = screenInfoA,
                    demaData = result.demoData,
                    retryTemplateGetJob = retryTemplateGetJobA,
                    updateTemplateViewData = { updateTemplateA() },
                    updateTemplateData = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateA,
                            demaData = demaDataA ?: "",
                            templateId = imageUrl,
                            map = previewA ?: HashMap()
                        )
                    },
                    resetTemplateViewData = { resetTemplateView(0) },
                    setDemaData = { demaDataA = it },
                    setRetryTemplateGetJob = { retryTemplateGetJobA = it }
                )

            "KEY_BIND_TEMPLATE_B" ->
                ScreenContext(
                    currentTemplate = "KEY_BIND_TEMPLATE_B",
                    screenInfo = screenInfoB,
                    demaData = result.demoData,
                    retryTemplateGetJob = retryTemplateGetJobB,
                    updateTemplateViewData = { updateTemplateB() },
                    updateTemplateData = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateB,
                            demaData = demaDataB ?: "",
                            templateId = imageUrl,
                            map = previewB ?: HashMap()
                        )
                    },
                    resetTemplateViewData = { resetTemplateView(1) },
                    setDemaData = { demaDataB = it },
                    setRetryTemplateGetJob = { retryTemplateGetJobB = it }
                )

            "KEY_BIND_TEMPLATE_C" ->
                ScreenContext(
                    currentTemplate = "KEY_BIND_TEMPLATE_C",
                    screenInfo = screenInfoC,
                    demaData = result.demoData,
                    retryTemplateGetJob = retryTemplateGetJobC,
                    updateTemplateViewData = { updateTemplateC() },
                    updateTemplateData = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateC,
                            demaData = demaDataC ?: "",
                            templateId = imageUrl,
                            map = previewC ?: HashMap()
                        )
                    },
                    resetTemplateViewData = { resetTemplateView(2) },
                    setDemaData = { demaDataC = it },
                    setRetryTemplateGetJob = { retryTemplateGetJobC = it }
                )

            "KEY_BIND_TEMPLATE_D" ->
                ScreenContext(
                    currentTemplate = "KEY_BIND_TEMPLATE_D",
                    screenInfo = screenInfoD,
                    demaData = result.demoData,
                    retryTemplateGetJob = retryTemplateGetJobD,
                    updateTemplateViewData = { updateTemplateD() },
                    updateTemplateData = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateD,
                            demaData = demaDataD ?: "",
                            templateId = imageUrl,
                            map = previewD ?: HashMap()
                        )
                    },
                    resetTemplateViewData = { resetTemplateView(3) },
                    setDemaData = { demaDataD = it },
                    setRetryTemplateGetJob = { retryTemplateGetJobD = it }
                )

            "KEY_BIND_TEMPLATE_E" ->
                ScreenContext(
                    currentTemplate = "KEY_BIND_TEMPLATE_E",
                    screenInfo = screenInfoE,
                    demaData = result.demoData,
                    retryTemplateGetJob = retryTemplateGetJobE,
                    updateTemplateViewData = { updateTemplateE() },
                    updateTemplateData = { imageUrl ->
                        updateTemplateView(
                            teTemplate = teTemplateE,
                            demaData = demaDataE ?: "",
                            templateId = imageUrl,
                            map = previewE ?: HashMap()
                        )
                    },
                    resetTemplateViewData = { resetTemplateView(4) },
                    setDemaData = { demaDataE = it },
                    setRetryTemplateGetJob = { retryTemplateGetJobE = it }
                )

            else -> null
        }
}
