/*
 * Supplies a new AndroidGetSharedDataTimestamps on each invoke. It needs nothing from the
 * registry, which is why it is a stateless singleton object.
 */
package com.unity3d.services.core.di

import com.unity3d.ads.core.domain.AndroidGetSharedDataTimestamps
import com.unity3d.ads.core.domain.GetSharedDataTimestamps

import kotlin.jvm.internal.Lambda

internal object ServiceProviderInitialize1_104 : Lambda<GetSharedDataTimestamps>(0), () -> GetSharedDataTimestamps {
	override fun invoke(): GetSharedDataTimestamps =
		AndroidGetSharedDataTimestamps()
}
