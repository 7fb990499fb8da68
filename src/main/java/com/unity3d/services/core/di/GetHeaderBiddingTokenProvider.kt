/*
 * Produces a GetHeaderBiddingToken by resolving a BuildHeaderBiddingToken from the registry and
 * passing it to CommonGetHeaderBiddingToken. A mismatched registry entry throws at the cast.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.BuildHeaderBiddingToken
import com.unity3d.ads.core.domain.CommonGetHeaderBiddingToken
import com.unity3d.ads.core.domain.GetHeaderBiddingToken

internal class GetHeaderBiddingTokenProvider(
    private val registry: ServicesRegistry
) : Function0<GetHeaderBiddingToken> {
    override fun invoke(): GetHeaderBiddingToken {
        return CommonGetHeaderBiddingToken(
            registry.resolveService(ServiceKey(key = "", type = BuildHeaderBiddingToken::class)) as BuildHeaderBiddingToken
        )
    }
}
