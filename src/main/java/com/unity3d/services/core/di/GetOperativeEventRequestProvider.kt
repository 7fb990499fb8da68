/*
 * Assembles GetOperativeEventRequest from four registry lookups: the GetByteStringId helper and
 * the device info, session and campaign repositories.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.repository.CampaignRepository
import com.unity3d.ads.core.data.repository.DeviceInfoRepository
import com.unity3d.ads.core.data.repository.SessionRepository
import com.unity3d.ads.core.domain.GetByteStringId
import com.unity3d.ads.core.domain.events.GetOperativeEventRequest

internal class GetOperativeEventRequestProvider(
    private val registry: ServicesRegistry
): () -> GetOperativeEventRequest {
    /**
     * The arguments are named, so the constructor binds them by name while lookups run in the
     * written order; reordering these lines changes only the order of resolution.
     */
    override fun invoke(): GetOperativeEventRequest = GetOperativeEventRequest(
        getByteStringId = registry.resolveService<GetByteStringId>(ServiceKey("", GetByteStringId::class)),
        deviceInfoRepository = registry.resolveService<DeviceInfoRepository>(ServiceKey("", DeviceInfoRepository::class)),
        sessionRepository = registry.resolveService<SessionRepository>(ServiceKey("", SessionRepository::class)),
        campaignRepository = registry.resolveService<CampaignRepository>(ServiceKey("", CampaignRepository::class))
    )
}
