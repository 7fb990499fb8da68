/*
 * Composable entry points that fill the screen with a box layout node hosting an ad web view.
 * showWebViewAd hosts the web view and a close path. showMraidAd adds view-model UI state that
 * selects the content and draws an overlay. showAdScreen resolves its defaulted parameters and
 * then draws the web view, an optional countdown button and a privacy policy link. In the two
 * close-capable screens, one remembered MutableStateFlow is shared between the on-screen content
 * and the back-press handler, so both see the same clickable state. Each function opens nested
 * composer groups, closes them innermost first, and installs a restart block that re-invokes it
 * with the same arguments.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview;

import android.app.Activity;
import android.webkit.WebView;

import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.platform.ViewConfiguration;

import adscreens.ActivityUtils;
import app.adrender.AdRenderHelpers;

import checks.ActionBarHelper;

import com.moloco.sdk.internal.publisher.ConfirmDialogs;
import com.moloco.sdk.service_locator.CoreServiceLocator;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AdRenderConfig;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.BillingRenderer;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.PrivacyPolicyContent;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.PrivacyPolicyLink;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.AdCountdownState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdUiState;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel;

import compose.ComposeUtils;

import flow.MutableStateFlow;
import flow.StateFlows;

import foundation.BoxScopeInstance;
import foundation.Boxes;
import foundation.SizeModifiers;

import functions.AdManager;
import functions.CurrencyLongClickListener;
import functions.NullaryFunction;
import functions.UnaryFunction;

import graphics.Colors;
import graphics.Shapes;

import lambdas.ComposableLambda;

import layout.MeasurePolicy;

import markers.EmptyMarker;

import node.NodeFactory;
import node.UiNode;
import node.UiNodeSetters;

import numbers.UnsignedInt;

import runtime.Applier;
import runtime.Composer;
import runtime.ComposerCompanion;
import runtime.ComposerImpl;
import runtime.MutableState;
import runtime.RecomposeScope;
import runtime.RuntimeHelpers;
import runtime.State;

import app.backup.Logger;

import support.ComposeSupport;

import tags.TestTagProperties;

import ui.Alignments;
import ui.Modifier;
import ui.ModifierCompanion;

import unit.Density;
import unit.LayoutDirection;

import app.calc.prefs.StringUtils;

public abstract class WebViewAdContainerKt {

    public static final float closeButtonSize = 12;

    /**
     * Full-screen black box containing only the web view. The closeDelay parameter decides whether
     * closing is allowed at once. Back presses go through CloseButtonHandler.
     */
    public static final void showWebViewAd(
            Activity activity, WebView webView, int closeDelay, UnaryFunction onButtonRendered,
            NullaryFunction onClose, CurrencyLongClickListener adWebViewRenderer,
            AdRenderConfig adRenderConfig, Composer composer, int changedFlags) {
        // The checks run before startRestartGroup, so a null argument fails before any composer
        // group is opened.
        ActionBarHelper.checkNotNullParameter(activity, "<this>");
        ActionBarHelper.checkNotNullParameter(webView, "webView");
        ActionBarHelper.checkNotNullParameter(onButtonRendered, "onButtonRendered");
        ActionBarHelper.checkNotNullParameter(onClose, "onClose");
        ActionBarHelper.checkNotNullParameter(adWebViewRenderer, "adWebViewRenderer");
        ComposerImpl composerImpl = (ComposerImpl) composer;
        // This is paired with endRestartGroup at the end; the scope returned there is how the
        // runtime re-runs this function.
        composerImpl.startRestartGroup(-1336318846);
        Modifier modifier = ConfirmDialogs.background(SizeModifiers.fillMaxSize(ModifierCompanion.INSTANCE), Colors.BLACK, Shapes.RECTANGLE);
        // Box layout node holding the web view
        composerImpl.startReplaceableGroup(733328855);
        MeasurePolicy boxMeasurePolicy = Boxes.rememberBoxMeasurePolicy(Alignments.TOP_START, false, composerImpl);
        composerImpl.startReplaceableGroup(-1323940314);
        // The density, layout direction and view configuration are read from composition locals so
        // the node is configured for the current screen.
        Density density = (Density) composerImpl.consume(CompositionLocalsKt.LocalDensity);
        LayoutDirection layoutDirection = (LayoutDirection) composerImpl.consume(CompositionLocalsKt.LocalLayoutDirection);
        ViewConfiguration viewConfiguration = (ViewConfiguration) composerImpl.consume(CompositionLocalsKt.LocalViewConfiguration);
        UiNode.COMPANION.getClass();
        NodeFactory factory = UiNodeSetters.CONSTRUCTOR;
        ComposableLambda materializer = ComposeSupport.materializerOf(modifier);
        // The throw is reached only if invalidApplier returns normally.
        if (!(composerImpl.applier instanceof Applier)) {
            RuntimeHelpers.invalidApplier();
            throw null;
        }
        composerImpl.startReusableNode();
        // On first composition a node is built from the factory. Otherwise the node already in the
        // composition is reused.
        if (composerImpl.inserting) {
            composerImpl.createNode(factory);
        } else {
            composerImpl.useNode();
        }
        composerImpl.reusing = false;
        RuntimeHelpers.set(composerImpl, boxMeasurePolicy, UiNodeSetters.SET_MEASURE_POLICY);
        RuntimeHelpers.set(composerImpl, density, UiNodeSetters.SET_DENSITY);
        RuntimeHelpers.set(composerImpl, layoutDirection, UiNodeSetters.SET_LAYOUT_DIRECTION);
        // Applies the modifier through the materializer and opens the content group that the box
        // children are emitted into.
        StringUtils.startContent(0, materializer, StringUtils.skippableUpdate(composerImpl, viewConfiguration, UiNodeSetters.SET_VIEW_CONFIGURATION, composerImpl), composerImpl, 2058660585);
        composerImpl.startReplaceableGroup(-2137368960);
        Integer valueOf = closeDelay;
        composerImpl.startReplaceableGroup(1157296644);
        // The flow is remembered per closeDelay value. It is rebuilt when closeDelay changes from
        // the last composition, or when nothing has been stored yet. For example, 0 gives a flow
        // starting at true, and 5 gives one starting at false.
        boolean changed = composerImpl.changed(valueOf);
        Object remembered = composerImpl.rememberedValue();
        if (changed || remembered == ComposerCompanion.EMPTY) {
            // without a delay the close button can be used right away
            remembered = StateFlows.mutableStateFlow(closeDelay == 0);
            composerImpl.updateRememberedValue(remembered);
        }
        composerImpl.end(false);
        MutableStateFlow closeButtonClickable = (MutableStateFlow) remembered;
        // The clickable flow and onClose go both to the hosted view content and, two lines below,
        // to the back handler, so an on-screen close and a back press follow the same gate.
        ActionBarHelper.androidView(new WebViewAdContent(
                adWebViewRenderer, webView, closeDelay, closeButtonClickable,
                onButtonRendered, adRenderConfig, onClose, 1), null, null, composerImpl, 0, 6);
        ComposeUtils.backHandler(false, new CloseButtonHandler(closeButtonClickable, onClose, 3), composerImpl, 0, 1);
        ActivityUtils.activityEffect(activity, composerImpl, 8);
        // These close, innermost first, the inner replaceable group, the content group, the node
        // (the true flag), and then the two outer replaceable groups. They must mirror the starts
        // above.
        composerImpl.end(false);
        composerImpl.end(false);
        composerImpl.end(true);
        composerImpl.end(false);
        composerImpl.end(false);
        RecomposeScope restartScope = composerImpl.endRestartGroup();
        // When a scope is returned, its block re-invokes this function with the same arguments and
        // changedFlags.
        if (restartScope != null) {
            restartScope.block = new WebViewAdRestart(
                    activity, webView, closeDelay, onButtonRendered, onClose,
                    adWebViewRenderer, adRenderConfig, changedFlags);
        }
    }

    /**
     * Same box, close gate and back handling as showWebViewAd. Here the content is chosen from the
     * view model's collected UI state, and an overlay driven by the two AdManager arguments is
     * drawn on top.
     */
    public static final void showMraidAd(Activity activity, AdViewModel adViewModel, WebView webView, int closeDelay, UnaryFunction onButtonRendered,
                                       NullaryFunction onClose, CurrencyLongClickListener adWebViewRenderer, AdRenderConfig adRenderConfig,
                                       AdManager adManager, AdManager adManager2, Composer composer, int changedFlags) {
        ActionBarHelper.checkNotNullParameter(activity, "<this>");
        ActionBarHelper.checkNotNullParameter(adViewModel, "adViewModel");
        ActionBarHelper.checkNotNullParameter(webView, "webView");
        ActionBarHelper.checkNotNullParameter(onButtonRendered, "onButtonRendered");
        ActionBarHelper.checkNotNullParameter(onClose, "onClose");
        ActionBarHelper.checkNotNullParameter(adWebViewRenderer, "adWebViewRenderer");
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-1840546172);
        Modifier modifier = ConfirmDialogs.background(SizeModifiers.fillMaxSize(ModifierCompanion.INSTANCE), Colors.BLACK, Shapes.RECTANGLE);
        ActionBarHelper.checkNotNullParameter(modifier, "<this>");
        // Tags the container "MraidAdContainerScreen" so tests can locate it by its semantics.
        Modifier modifier2 = Logger.semantics(modifier, false, new TestTagProperties("MraidAdContainerScreen", 1));
        // Box layout node holding the web view and the ad controls
        composerImpl.startReplaceableGroup(733328855);
        MeasurePolicy boxMeasurePolicy = Boxes.rememberBoxMeasurePolicy(Alignments.TOP_START, false, composerImpl);
        composerImpl.startReplaceableGroup(-1323940314);
        Density density = (Density) composerImpl.consume(CompositionLocalsKt.LocalDensity);
        LayoutDirection layoutDirection = (LayoutDirection) composerImpl.consume(CompositionLocalsKt.LocalLayoutDirection);
        ViewConfiguration viewConfiguration = (ViewConfiguration) composerImpl.consume(CompositionLocalsKt.LocalViewConfiguration);
        UiNode.COMPANION.getClass();
        NodeFactory factory = UiNodeSetters.CONSTRUCTOR;
        ComposableLambda materializer = ComposeSupport.materializerOf(modifier2);
        if (!(composerImpl.applier instanceof Applier)) {
            RuntimeHelpers.invalidApplier();
            throw null;
        }
        composerImpl.startReusableNode();
        if (composerImpl.inserting) {
            composerImpl.createNode(factory);
        } else {
            composerImpl.useNode();
        }
        composerImpl.reusing = false;
        RuntimeHelpers.set(composerImpl, boxMeasurePolicy, UiNodeSetters.SET_MEASURE_POLICY);
        RuntimeHelpers.set(composerImpl, density, UiNodeSetters.SET_DENSITY);
        RuntimeHelpers.set(composerImpl, layoutDirection, UiNodeSetters.SET_LAYOUT_DIRECTION);
        StringUtils.startContent(0, materializer, StringUtils.skippableUpdate(composerImpl, viewConfiguration, UiNodeSetters.SET_VIEW_CONFIGURATION, composerImpl), composerImpl, 2058660585);
        composerImpl.startReplaceableGroup(-2137368960);
        // The box scope is passed to the overlay so it can align its children inside this box.
        BoxScopeInstance columnScope = BoxScopeInstance.INSTANCE;
        Integer valueOf = closeDelay;
        composerImpl.startReplaceableGroup(1157296644);
        boolean changed = composerImpl.changed(valueOf);
        Object remembered = composerImpl.rememberedValue();
        if (changed || remembered == ComposerCompanion.EMPTY) {
            // without a delay the close button can be used right away
            remembered = StateFlows.mutableStateFlow(closeDelay == 0);
            composerImpl.updateRememberedValue(remembered);
        }
        composerImpl.end(false);
        MutableStateFlow closeButtonClickable = (MutableStateFlow) remembered;
        // Collecting the view model's flow as state makes each new UI state trigger recomposition
        // of this function.
        State uiState = RuntimeHelpers.collectAsState(adViewModel.getUiState(), composerImpl);
        // The web view content is wrapped in a composable lambda that contentForState invokes for
        // the current state. It receives the same clickable flow and onClose as the back handler.
        ConfirmDialogs.contentForState((AdUiState) uiState.getValue(), null, null, ComposeSupport.composableLambda(composerImpl, 1935552634,
                new AdWebViewContent(adWebViewRenderer, webView, closeDelay, closeButtonClickable, onButtonRendered, adRenderConfig, onClose)),
                composerImpl, 3072, 6);
        // The caller's change bits are relocated into the overlay's parameter slots: bits 4-6 stay
        // in place, bits 28-30 move to 10-12, bits 25-27 move to 13-15, and 6 is always set. For
        // example, changedFlags 0 gives 6.
        ActivityUtils.adOverlay(columnScope, adViewModel, (AdUiState) uiState.getValue(), adManager2, adManager, composerImpl, changedFlags & 112 | 6 | (changedFlags >> 18 & 7168) | (changedFlags >> 12 & 57344));
        ComposeUtils.backHandler(false, new CloseButtonHandler(closeButtonClickable, onClose, 1), composerImpl, 0, 1);
        ActivityUtils.activityEffect(activity, composerImpl, 8);
        composerImpl.end(false);
        composerImpl.end(false);
        composerImpl.end(true);
        composerImpl.end(false);
        composerImpl.end(false);
        RecomposeScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            // Re-invocation passes every argument, including both AdManager values, with the
            // original changedFlags.
            restartScope.block = new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.MraidAdRestart(activity, adViewModel, webView, closeDelay, onButtonRendered, onClose,
                    adWebViewRenderer, adRenderConfig, adManager, adManager2, changedFlags);
        }
    }

    /**
     * Box with the web view, an optional countdown/close button and a bottom privacy policy link.
     * The defaultFlags bits 32, 64 and 128 mean that the modifier, background colour and countdown
     * button were not supplied and defaults are used in their place.
     */
    public static final void showAdScreen(WebView webView, int closeDelay, MutableState toggleState, UnaryFunction onButtonRendered,
                                          NullaryFunction onClose, Modifier modifier, long backgroundColor, AdManager adManager,
                                          AdRenderConfig adRenderConfig, float linkPadding, boolean countdownFlag, Composer composer,
                                          int changedFlags, int changedFlags1, int defaultFlags) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(1270178777);
        ModifierCompanion emptyModifier = ModifierCompanion.INSTANCE;
        // fall back to defaults for the parameters flagged in defaultFlags
        Modifier resolvedModifier;
        // If bit 32 is set, the plain modifier is used. If bit 64 is set, black replaces
        // backgroundColor. If bit 128 is set, the default countdown button is built.
        if ((defaultFlags & 32) != 0) {
            resolvedModifier = emptyModifier;
        } else {
            resolvedModifier = modifier;
        }
        if ((defaultFlags & 64) != 0) {
            backgroundColor = Colors.BLACK;
        }
        AdManager countdownButton;
        int resolvedFlags;
        if ((defaultFlags & 128) != 0) {
            countdownButton = ActivityUtils.defaultCountdownButton(null, null, 0L, 0L, 0L, null, null, composerImpl, 255);
            // 0xfe3fffff clears bits 22-24, dropping the change bits of the adManager argument
            // that the default button has just replaced.
            resolvedFlags = changedFlags & 0xfe3fffff;
        } else {
            countdownButton = adManager;
            resolvedFlags = changedFlags;
        }
        // The resolved modifier is made to fill the screen and is painted with the resolved colour
        // before it becomes the box's modifier.
        Modifier containerModifier = ConfirmDialogs.background(SizeModifiers.fillMaxSize(resolvedModifier), backgroundColor, Shapes.RECTANGLE);
        // Box layout node holding the web view, the countdown button and the privacy policy link
        composerImpl.startReplaceableGroup(733328855);
        MeasurePolicy boxMeasurePolicy = Boxes.rememberBoxMeasurePolicy(Alignments.TOP_START, false, composerImpl);
        composerImpl.startReplaceableGroup(-1323940314);
        Density density = (Density) composerImpl.consume(CompositionLocalsKt.LocalDensity);
        LayoutDirection layoutDirection = (LayoutDirection) composerImpl.consume(CompositionLocalsKt.LocalLayoutDirection);
        ViewConfiguration viewConfiguration = (ViewConfiguration) composerImpl.consume(CompositionLocalsKt.LocalViewConfiguration);
        UiNode.COMPANION.getClass();
        NodeFactory factory = UiNodeSetters.CONSTRUCTOR;
        ComposableLambda materializer = ComposeSupport.materializerOf(containerModifier);
        if (!(composerImpl.applier instanceof Applier)) {
            RuntimeHelpers.invalidApplier();
            throw null;
        }
        composerImpl.startReusableNode();
        if (composerImpl.inserting) {
            composerImpl.createNode(factory);
        } else {
            composerImpl.useNode();
        }
        composerImpl.reusing = false;
        RuntimeHelpers.set(composerImpl, boxMeasurePolicy, UiNodeSetters.SET_MEASURE_POLICY);
        RuntimeHelpers.set(composerImpl, density, UiNodeSetters.SET_DENSITY);
        RuntimeHelpers.set(composerImpl, layoutDirection, UiNodeSetters.SET_LAYOUT_DIRECTION);
        StringUtils.startContent(0, materializer, StringUtils.skippableUpdate(composerImpl, viewConfiguration, UiNodeSetters.SET_VIEW_CONFIGURATION, composerImpl), composerImpl, 2058660585);
        composerImpl.startReplaceableGroup(-2137368960);
        BoxScopeInstance columnScope = BoxScopeInstance.INSTANCE;
        // The web view fills the box. Bits 25-27 of the resolved flags move to bits 7-9, and 56 is
        // always set, so resolvedFlags 0 gives 56.
        AdRenderHelpers.WebViewContent(webView, SizeModifiers.fillMaxSize(emptyModifier), adRenderConfig, composerImpl, resolvedFlags >> 18 & 896 | 56, 0);
        // This group wraps the optional button so the composition keeps the same group layout
        // whether or not the button is drawn.
        composerImpl.startReplaceableGroup(-461543684);
        // A null button, passed without the default flag, means no countdown and no toggle action
        // are composed.
        if (countdownButton != null) {
            Integer valueOf = closeDelay;
            composerImpl.startReplaceableGroup(1157296644);
            boolean changed = composerImpl.changed(valueOf);
            Object remembered = composerImpl.rememberedValue();
            EmptyMarker empty = ComposerCompanion.EMPTY;
            if (changed || remembered == empty) {
                // Negative delays are clamped to 0, so -3 starts the countdown at 0 and 10 starts
                // it at 10. The state is rebuilt only when closeDelay changes.
                int startValue = closeDelay < 0 ? 0 : closeDelay;
                remembered = new AdCountdownState(new UnsignedInt(startValue));
                composerImpl.updateRememberedValue(remembered);
            }
            composerImpl.end(false);
            AdCountdownState adCountdownState = (AdCountdownState) remembered;
            boolean toggleValue = (Boolean) toggleState.getValue();
            composerImpl.startReplaceableGroup(1157296644);
            // The click action is remembered per toggleState instance. The same callback object is
            // reused across recompositions until a different MutableState is passed.
            boolean toggleChanged = composerImpl.changed(toggleState);
            Object rememberedToggle = composerImpl.rememberedValue();
            if (toggleChanged || rememberedToggle == empty) {
                rememberedToggle = new ToggleClickAction(toggleState, 0);
                composerImpl.updateRememberedValue(rememberedToggle);
            }
            composerImpl.end(false);
            // Flag packing: resolved bits 13-15 move to 16-18, resolved bits 10-12 move to 19-21,
            // and changedFlags1 bits 1-3 move to 25-27, with 390 always set.
            AdRenderHelpers.CountdownButton(
                    columnScope, adCountdownState, true, toggleValue, (NullaryFunction) rememberedToggle, onClose, onButtonRendered, countdownButton, countdownFlag, composerImpl,
                    resolvedFlags << 3 & 458752 | 390 | resolvedFlags << 9 & 3670016 | changedFlags1 << 24 & 234881024);
        }
        composerImpl.end(false);
        // The link sits at the bottom centre of the box, inset by linkPadding.
        Modifier linkModifier = ComposeUtils.padding(columnScope.align(emptyModifier, Alignments.BOTTOM_CENTER), linkPadding);
        composerImpl.startReplaceableGroup(210063909);
        // The renderer is requested from the service locator on every run of this function,
        // outside any remember. The link object and the content lambda are given the same link
        // string.
        BillingRenderer billingRenderer = CoreServiceLocator.createBillingRenderer();
        PrivacyPolicyLink privacyPolicyLink = new PrivacyPolicyLink(billingRenderer,
                "https://www.adsdk.example/privacy-policy", 2);
        ComposableLambda privacyPolicyContent = ComposeSupport.composableLambda(composerImpl, 1426546556,
                new PrivacyPolicyContent(linkModifier,
                "https://www.adsdk.example/privacy-policy", privacyPolicyLink));
        composerImpl.end(false);
        // The content is invoked in the box scope with onButtonRendered. Resolved bits 12-14 move
        // to bits 4-6, and 6 is always set.
        privacyPolicyContent.invoke(columnScope, onButtonRendered, composerImpl, resolvedFlags >> 6 & 112 | 6);
        // Together with the following end, this closes the groups opened for the box.
        StringUtils.endBox(composerImpl, false, false, true, false);
        composerImpl.end(false);
        RecomposeScope restartScope = composerImpl.endRestartGroup();
        if (restartScope != null) {
            // The resolved modifier, colour and button are stored together with the original
            // defaultFlags, so flagged parameters are resolved the same way again when the
            // function re-runs.
            restartScope.block = new AdScreenRestart(webView, closeDelay, toggleState, onButtonRendered, onClose, resolvedModifier, backgroundColor,
                    countdownButton, adRenderConfig, linkPadding, countdownFlag, changedFlags, changedFlags1, defaultFlags);
        }
    }
}
