/*
 * Holds shared image-loading helpers: bitmap config defaults chosen by API level, an empty string
 * array, quiet closing, MIME lookup from a URL, asset-URI detection and pixel resolution. The View
 * extension caches one RequestManager per view in a view tag, creating it lazily.
 */
package coil.util

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.webkit.MimeTypeMap
import com.android.billingclient.api.BillingUtils
import java.io.Closeable
import request.RequestManager
import resources.R
import size.FixedSize
import wrappers.StringArrayWrapper

@JvmField
val ALLOWED_CONFIGS: Array<Bitmap.Config> =
	if (Build.VERSION.SDK_INT >= 26) {
		arrayOf(Bitmap.Config.ARGB_8888, Bitmap.Config.RGBA_F16)
	} else {
		arrayOf(Bitmap.Config.ARGB_8888)
	}

@JvmField
val DEFAULT_CONFIG: Bitmap.Config =
	if (Build.VERSION.SDK_INT >= 26) Bitmap.Config.HARDWARE else Bitmap.Config.ARGB_8888

@JvmField
val EMPTY_STRINGS: StringArrayWrapper = StringArrayWrapper(ArrayList<String>(20).toTypedArray())

fun Closeable.closeQuietly() {
	// RuntimeExceptions from close() still propagate; only checked exceptions are swallowed.
	try {
		close()
	} catch (rethrown: RuntimeException) {
		throw rethrown
	} catch (ignored: Exception) {
	}
}

fun MimeTypeMap.getMimeType(url: String?): String? {
	if (url.isNullOrBlank()) return null
	// Drop fragment and query, then take the extension of the last path segment.
	val path = url.substringBeforeLast('#').substringBeforeLast('?')
	// For "img/cat.png?s=2#top", the path becomes "img/cat.png" and the lookup gets "png"; a name
	// without a dot looks up "".
	return getMimeTypeFromExtension(path.substringAfterLast('/').substringAfterLast('.', ""))
}

val View.requestManager: RequestManager
	get() {
		val existing = getTag(R.id.coil_request_manager) as? RequestManager
		if (existing != null) return existing
		// Locks on the view itself. The listener is added only when a new manager is stored, so
		// each manager is registered once.
		return synchronized(this) {
			// Check again under the lock so concurrent callers share one manager.
			val current = getTag(R.id.coil_request_manager) as? RequestManager
			current ?: RequestManager(this).also {
				addOnAttachStateChangeListener(it)
				setTag(R.id.coil_request_manager, it)
			}
		}
	}

val Uri.isAssetUri: Boolean
	get() = scheme == ContentResolver.SCHEME_FILE && pathSegments.firstOrNull() == "android_asset"

// [scale] is 1-based; 0 stands for a missing value.
fun BillingUtils.resolvePixels(scale: Int): Int =
	if (this is FixedSize) {
		// A FixedSize returns its own value and ignores scale.
		value
	} else {
		when (scale) {
			0 -> throw NullPointerException()
			1 -> Int.MIN_VALUE
			2 -> Int.MAX_VALUE
			else -> throw NoWhenBranchMatchedException()
		}
	}
