package app.calc.symbols

import com.bellatia.calc.ui.activity.InfoActivity
import app.backup.PromoHolder
import app.tip.ApiConfig
import app.ui.ResponseCallback
import org.json.JSONException
import org.json.JSONObject
import promo.PromoCodeState

/**
 * 프로모 응답 콜백을 target / owner 객체로 전달하는 브릿지 클래스.
 * (Its Moloco ad-load and share-popup roles are left out: nothing built reaches them.)
 */
class AdEventBridge(
    @JvmField val target: Any?,
    @JvmField val owner: Any?
) :
    ResponseCallback {

    // 프로모 응답 처리용: owner=요청 객체, target=프로모 보관 객체
    constructor(owner: ApiConfig?, target: PromoHolder?) : this(
        target as Any?,
        owner as Any?
    )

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
}
