package app.calc.symbols

import android.content.Context
import api.PromoRequester
import com.bellatia.calc.R
import com.bellatia.calc.ui.activity.InfoActivity
import com.bellatia.calc.utils.Application
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.publisher.m0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.b_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.o0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.m_2
import dialog.AdListener2
import app.backup.PromoHolder
import app.billing.ActivityFinisher
import app.ui.ResponseCallback
import org.json.JSONException
import org.json.JSONObject
import prefs.PrefUtil
import promo.PromoCodeState
import text.StringUtil

/**
 * Moloco 광고 로드 콜백, 프로모 응답 콜백, 공유 팝업 콜백을
 * target / owner 객체로 전달하는 브릿지 클래스.
 */
class AdEventBridge(
    @JvmField val target: Any?,
    @JvmField val owner: Any?
) :
    AdListener2,
    ResponseCallback,
    b_2 {

    // 프로모 응답 처리용: owner=요청 객체, target=프로모 보관 객체
    constructor(owner: PromoRequester?, target: PromoHolder?) : this(
        target as Any?,
        owner as Any?
    )

    /**
     * Unlike the PromoRequester overload, this one keeps the primary order, with target first.
     */
    constructor(target: java.util.ArrayList<*>?, owner: java.util.ArrayList<*>?) : this(
        target as Any?,
        owner as Any?
    )

    // === b_2 콜백 메서드들 (Moloco 광고 이벤트 브릿지) ===

    override fun a() {
        (target as b_2?)?.a()
    }

    override fun a(internalError: c_2) {
        (target as b_2?)?.a(internalError)
    }

    /**
     * The incoming error is ignored. target gets a timeout error picked by owner's creative type,
     * so owner must be an o0_2 or the cast throws.
     */
    override fun d(error: a_2?) {
        val ad = owner as o0_2
        when (ad.i) {
            m_2.VAST ->
                (target as b_2?)?.d(a_2.VAST_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            m_2.MRAID ->
                (target as b_2?)?.d(a_2.MRAID_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            m_2.STATIC ->
                (target as b_2?)?.d(a_2.STATIC_FULLSCREEN_AD_LOAD_INTERNAL_TIMEOUT_ERROR)
            // When the type is null it is only logged, and target gets no callback.
            null ->
                MolocoLogger.error(ad.h, "creativeType is null")
            else -> {}
        }
    }

    // === ResponseCallback 콜백 메서드 ===

    override fun onResponse(statusCode: Int, resultCode: Int, response: String?) {
        // Without a holder, nothing is posted.
        val promoHolder = target as PromoHolder?
        if (promoHolder == null) {
            return
        }

        // Bad or missing JSON leaves both values empty, and the state is still posted.
        var promoMsg = ""
        var promoCode = ""
        try {
            val jo = JSONObject(response)
            promoCode = if (jo.has("campaignName")) jo.getString("campaignName") else ""
            if (jo.has("promoMsg")) promoMsg = jo.getString("promoMsg")
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // Only resultCode 30000 counts as valid.
        val validCode = (resultCode == 30000)
        // The holder's activity must be an InfoActivity, or the cast throws.
        val infoActivity = promoHolder.activity as InfoActivity
        // The state runs on that activity's handler one second later, for valid and invalid codes
        // alike.
        infoActivity.handler.postDelayed(
            PromoCodeState(promoHolder, validCode, promoCode, promoMsg, resultCode),
            1000L
        )
    }

    // === AdListener2 콜백 메서드 ===

    override fun shareApp() {
        // target must be a non-null Context here, while onShareDismissed allows null.
        val context = target as Context
        val shareText = context.getString(R.string.recommend_content)
        @Suppress("UNUSED_VARIABLE")
        val useRewardCalc = Application.isUseRewardCalc
        val message = StringUtil.concat(shareText, " - http://share-link.example/recommend")
        m0_2.p0(context, context.getString(R.string.recommend), message)
        PrefUtil.setBoolean(context, 0, "no_more_share_popup", true)
        (owner as CloseCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }

    override fun onShareDismissed() {
        (target as Context?)?.let { PrefUtil.setBoolean(it, 0, "no_more_share_popup", true) }
        (owner as CloseCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }

    /**
     * Unlike onShareDismissed, this leaves no_more_share_popup unset.
     */
    override fun onCancel() {
        (owner as CloseCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }

    override fun onDismiss() {
        (owner as CloseCallback?)?.let { (it as ActivityFinisher).finishActivity() }
    }
}
