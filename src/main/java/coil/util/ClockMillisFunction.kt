/*
 * Wraps System.currentTimeMillis() as a singleton zero-argument function object whose invoke
 * returns the current time boxed as a Long.
 */
package coil.util

import functions.NullaryFunction
import kotlin.jvm.internal.FunctionReferenceImpl

// Function reference to System.currentTimeMillis().
object ClockMillisFunction : FunctionReferenceImpl(0, System::class.java, "currentTimeMillis", "currentTimeMillis()J", 0), NullaryFunction {

	override fun invoke(): Any? = System.currentTimeMillis()
}
