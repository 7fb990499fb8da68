/*
 * Keeps the state of a suspended Logger.awaitReady call. On resumption it stores the result, sets
 * the top bit of label while keeping the lower bits, and passes itself back to awaitReady.
 */
package coil.util

import androidx.lifecycle.ViewModelStore
import app.backup.Logger
import continuations.ContinuationBase
import coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Continuation state for the suspending [Logger.awaitReady] call.
 */
class LoadContinuation(
	completion: Continuation<Any?>?,
) : ContinuationBase(completion) {
	@JvmField var owner: Ref.ObjectRef<Any?>? = null
	@JvmField var viewModelStore: ViewModelStore? = null
	@JvmField var result: Any? = null
	@JvmField var label: Int = 0

	override fun invokeSuspend(result: Any?): Any? {
		this.result = result
		this.label = this.label or Int.MIN_VALUE
		return Logger.awaitReady(null, this)
	}
}
