/*
 * Serves two unrelated jobs selected by variant. Variant 0 is composable content: it wraps an
 * AdContentLambda, built from firstValue, secondValue and thirdValue as a Context, a Uri and a
 * click callback, in the ContentWrapper held by subject. Any other variant handles one ZIP extra
 * field, given its id and size. For the extended timestamp field 0x5455 it reads a flags byte from
 * the source in subject. It then stores each present time, multiplied by 1000, into the b field of
 * the holders in firstValue, secondValue and thirdValue.
 */
package com.moloco.sdk.internal.publisher.nativead.ui

import android.content.Context
import android.net.Uri
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ContentWrapper
import app.calc.db.b0_2
import java.io.IOException
import kotlin.jvm.internal.a0_2
import kotlin.jvm.internal.k_2
import nf.s_2

class ZipExtendedTimestampReader(
    @JvmField val subject: Any?,
    @JvmField val firstValue: Any?,
    @JvmField val secondValue: Any?,
    @JvmField val thirdValue: Any?,
    @JvmField val variant: Int,
) : k_2(2), zf.f_2 {

    override fun invoke(first: Any?, second: Any?): Any? {
        val unit = s_2.a
        when (variant) {
            0 -> {
                val composer = first as g0.k_2
                // The same skip rule as the other content classes applies: second masked by 0xb
                // equal to 2, plus w() true, calls M() and returns.
                if (((second as Number).toInt() and 0xb) == 2) {
                    val composerImpl = composer as b0_2
                    if (composerImpl.w()) {
                        composerImpl.M()
                        return unit
                    }
                }
                (subject as ContentWrapper)
                    .wrap(m3.h_2.Y(composer, -441378049, AdContentLambda(firstValue as Context, secondValue as Uri, thirdValue as zf.a_2, 0)), composer, 6)
                return unit
            }
            else -> {
                val type = (first as Number).toInt()
                val size = (second as Number).toLong()
                // Only the extended timestamp extra field (0x5455) is read.
                if (type != 0x5455) {
                    return unit
                }
                // A zero-length field cannot hold even the flags byte, so it fails before anything
                // is read.
                if (size < 1) {
                    throw IOException("bad zip: extended timestamp extra too short")
                }
                val source = subject as nh.h_2
                val flags = source.readByte().toInt()
                val hasModTime = flags and 0x01 == 0x01
                val hasAccessTime = flags and 0x02 == 0x02
                val hasCreateTime = flags and 0x04 == 0x04
                // The required length is the flags byte plus 4 bytes per time present. For example
                // flags 0x03 need 9 bytes and all three bits need 13, so a size of 5 with flags
                // 0x03 throws. Flag bits above 0x04 are ignored.
                var required = 1L
                if (hasModTime) required += 4
                if (hasAccessTime) required += 4
                if (hasCreateTime) required += 4
                if (size < required) {
                    throw IOException("bad zip: extended timestamp extra too short")
                }
                // The field stores Unix seconds, so each value from e0() is scaled by 1000 to give
                // milliseconds; for example 1 becomes 1000. Holders whose flag is clear keep their
                // previous b, and bytes beyond the required length are not consumed here.
                if (hasModTime) {
                    (firstValue as a0_2).b = source.e0() * 1000L
                }
                if (hasAccessTime) {
                    (secondValue as a0_2).b = source.e0() * 1000L
                }
                if (hasCreateTime) {
                    (thirdValue as a0_2).b = source.e0() * 1000L
                }
                return unit
            }
        }
    }
}
