/*
 * Builds a factory lambda that turns a context, a WebView and its callbacks into a ComposeView
 * hosting AdWebViewScreen inside Theme. durationMillis and contentFactory are captured once per
 * factory and shared by every view it creates, while contentFactory itself runs during
 * composition. The close-button visibility starts from canClose's current value and then follows
 * each value collected from it. Every other argument is handed straight to AdWebViewScreen.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import com.moloco.sdk.R
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRenderConfig
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.theme.Theme
import lg.h1_2

/**
 * Creates the full screen ad view: a [ComposeView] that renders the given WebView inside [Theme],
 * together with the composable produced by [contentFactory].
 */
internal fun fullscreenAdViewFactory(
    durationMillis: Long,
    contentFactory: @Composable () -> zf.b_2
): (Context, WebView, Int, h1_2<Boolean>, (Any?) -> Unit, () -> Unit, AdRenderConfig, c2.d_2, Boolean) -> View =
    { context, webView, variant, canClose, onButtonRendered, onClose, extra, alpha, closable ->

        ComposeView(context).also {
            // Every view this factory creates gets the same fixed resource id, so a lookup by that
            // id finds whichever one is attached.
            it.id = R.id.moloco_fullscreen_ad_view_id
            it.setContent {
                Theme {
                    // remember keeps one state holder across recompositions, and seeding it with
                    // the current value means the first frame does not wait for collection to
                    // start.
                    val showCloseButton = remember { mutableStateOf(canClose.value) }

                    // Mirrors the flow into Compose state so the screen recomposes on updates.
                    LaunchedEffect(Unit) {
                        canClose.collect { showCloseButton.value = it }
                    }

                    // The state holder itself is passed rather than its value, so reads inside the
                    // screen pick up later updates from the collector.
                    AdWebViewScreen(
                        webView,
                        variant,
                        showCloseButton,
                        onButtonRendered,
                        onClose,
                        durationMillis = durationMillis,
                        content = contentFactory(),
                        extra = extra,
                        alpha = alpha,
                        closable = closable
                    )
                }
            }
        }
    }
