package app.adview

import kotlin.jvm.internal.Lambda

/**
 * Zero-argument lambda returning either null or [FallbackValue], selected by [caseIndex].
 */
class NullOrUnitLambda(private val caseIndex: Int) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * Index 0 returns null, and any other index returns FallbackValue.
     */
    override fun invoke(): Any? = when (caseIndex) {
        0 -> null
        else -> FallbackValue
    }

    companion object {
        @JvmField
        val nullInstance = NullOrUnitLambda(0)

        @JvmField
        val unitInstance = NullOrUnitLambda(1)
    }
}
