/*
 * Maps HandleGatewayEventResponse to AndroidHandleGatewayEventResponse, which needs no
 * dependencies, so the provider is a singleton object that still builds a new instance on each
 * call.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.events.AndroidHandleGatewayEventResponse
import com.unity3d.ads.core.domain.events.HandleGatewayEventResponse

internal object HandleGatewayEventResponseProvider : () -> HandleGatewayEventResponse {
    override fun invoke(): HandleGatewayEventResponse = AndroidHandleGatewayEventResponse()
}
