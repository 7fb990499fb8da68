/*
 * Supplies the Android application Context by reading it from ClientProperties each time this
 * provider is invoked.
 */
package com.unity3d.services.core.di

import android.content.Context

import com.unity3d.services.core.properties.ClientProperties

import kotlin.jvm.internal.Lambda

internal object ServiceProviderInitialize1_1 : Lambda<Context>(0), () -> Context {
	override fun invoke(): Context =
		ClientProperties.getApplicationContext()
}
