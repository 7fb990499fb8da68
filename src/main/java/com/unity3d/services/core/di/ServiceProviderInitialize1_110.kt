/*
 * Creates the GetLatestWebViewConfiguration use case around the web view configuration data source
 * resolved from the registry.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.data.datasource.WebviewConfigurationDataSource
import com.unity3d.ads.core.domain.GetLatestWebViewConfiguration

import kotlin.jvm.internal.Lambda

internal class ServiceProviderInitialize1_110(
    private val registry: ServicesRegistry
) : Lambda<GetLatestWebViewConfiguration>(
    0
), () -> GetLatestWebViewConfiguration {
    override fun invoke(): GetLatestWebViewConfiguration {
        // The data source is looked up on every invoke, so the returned use case reads from
        // whatever instance the registry supplies at that moment.
        return GetLatestWebViewConfiguration(
            registry.resolveService(ServiceKey(
                "",
                WebviewConfigurationDataSource::class
            )) as WebviewConfigurationDataSource
        )
    }
}
