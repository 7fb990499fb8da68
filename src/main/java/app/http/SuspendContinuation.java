/*
 * Continuation that records the resumed result, sets the top bit of label while keeping its lower
 * bits, then re-enters Logger.resume with itself.
 */
package app.http;

import app.backup.Logger;

import continuations.ContinuationBase;

import coroutines.Continuation;

public final class SuspendContinuation extends ContinuationBase {
   public Object result;
   public int label;

   public SuspendContinuation(Continuation continuation) {
      super(continuation);
   }

   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      this.label |= Integer.MIN_VALUE;
      return Logger.resume(null, this);
   }
}
