package com.tnkfactory.ad;

import android.content.Context;

import androidx.annotation.Keep;

import com.tnkfactory.ad.pub.c1;
import com.tnkfactory.ad.pub.l;

import org.jetbrains.annotations.Nullable;

/**
 * 보상형 동영상 광고를 위한 Item객체 입니다.
 */
@SuppressWarnings("unused")
@Keep
public final class RewardVideoAdItem implements AdItem {
    @Nullable
    private Context context;

    @Nullable
    private c1 implObj;

    /**
     * 임의로 AdItem 객체를 생성하는 경우 context는 프래그먼트 환경에서는 getActivity로 넘겨줍니다.
     *
     * @param context     AdItem을 생성하는 context. activity나 applicaton context를 사용 할 수 있습니다.
     * @param placementId 광고 aid 혹은 math id
     */
    public RewardVideoAdItem(@Nullable Context context, @Nullable String placementId) {
        this.context = context;
        this.implObj = l.a(this).a(placementId);
    }

    /**
     * 광고 해제
     */
    @Override
    public void close() {
        implObj.b();
    }

    /**
     * 광고 유닛번호를 반환 합니다.
     *
     * @return AdItem의 광고 유닛번호입니다.
     */
    @Nullable
    @Override
    public String getPlacementId() {
        return implObj != null ? implObj.a : null;
    }

    /**
     * 광고 보상 거래 id를 반환 합니다.
     *
     * @return AdItem의 광고 보상 거래 id입니다.
     */
    @Nullable
    @Override
    public String getTransactionId() {

        if (implObj != null) {
            String transactionId = implObj.d();
            // A null from d() is returned as an empty string, so null here only ever means there
            // is no implObj.
            return transactionId == null ? "" : transactionId;
        } else {
            return null;
        }
    }

    /**
     * 개발자가 지정한 ID값에 해당하는 value를 가져 옵니다.
     *
     * @param id 개발자가 지정한 value 세팅용 ID 스트링값
     * @return value 도달보상형 광고에 설정한 ID에 해당하는 오브젝트
     */
    @Nullable
    @Override
    public Object getValue(@Nullable String id) {
        return implObj != null ? implObj.c.get(id) : null;
    }

    /**
     * 비어있는 AdItem이면 isEmpty()가 true가 됩니다.
     *
     * @return AdItem의 비어있는 상태입니다.
     */
    @Override
    public boolean isEmpty() {
        // With no implObj the item counts as empty. Otherwise it is empty only while field d is 0.
        return implObj != null ? (implObj.d == 0) : true;
    }

    /**
     * AdItem이 무효화 되면 invalidated가 true 가 됩니다.
     *
     * @return AdItem의 생존상태입니다.
     */
    @Override
    public boolean isInvalidated() {
        // With no implObj the item always counts as invalidated.
        return implObj != null ? implObj.f() : true;
    }

    /**
     * 도달보상형 광고가 로딩이 완료 되었는지 유무를 확인 합니다.
     *
     * @return AdItem의 로딩 상태입니다.
     */
    @Override
    public boolean isLoaded() {
        return implObj != null ? implObj.g() : false;
    }

    /**
     * AdItem을 로딩 합니다.
     */
    @Override
    public void load() {
        if(implObj != null) {
            // Loading uses the context given to the constructor.
            implObj.a(context, true);
        }
    }

    /**
     * reward 광고를 보여주기 위해 AdItem 콜백 리스너를 RewardVideoAdListner로 설정 합니다.
     *
     * @param listener 콜백 인터페이스
     */
    @Override
    public void setListener(@Nullable AdListener listener) {
        // A null listener also fails instanceof and lands in this branch. Any listener already set
        // stays in place.
        if (listener instanceof RewardVideoAdListener == false) {
            if(listener != null) {
                // A listener of the wrong type is not stored. The error is reported to that same
                // listener instead.
                listener.onError(null, AdError.FAIL_MUST_SET_REWARD_VIDEO_LISTENER);
            } else {
                //NO Need to Error
            }
        } else {
            if(implObj != null) {
                implObj.b = listener;
            }
        }
    }

    /**
     * 개발자가 원하는 시점에 ID값을 설정 합니다.
     * @param id 개발자가 지정한 value 세팅용 ID 스트링값
     * @param value 도달보상형 광고에 설정 하고 싶은 오브젝트
     */
    @Override
    public void setValue(@Nullable String id, @Nullable Object value) {
        // Writes into the same map that getValue reads, keyed by id.
        if (implObj != null) implObj.c.put(id, value);
    }

    /**
     * 도달 보상형 광고 아이템을 보여줍니다.
     */
    @Override
    public void show() {
        if (implObj != null) implObj.d(context);
    }

    /**
     * 도달 보상형 광고 아이템을 보여줍니다.
     *
     * @param context 광고를 보여줄 context를 지정합니다.
     */
    @Override
    public void show(@Nullable Context context) {
        // This parameter shadows the field, so this overload never uses the stored context.
        if (implObj != null) implObj.d(context);
    }
}
