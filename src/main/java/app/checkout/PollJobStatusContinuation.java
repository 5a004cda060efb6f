/*
 * Holds the suspended state of MarketApi.pollJobStatus, with extra fields for a cursor and three
 * counters, and re-enters that method when the awaited result arrives.
 */
package app.checkout;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PollJobStatusContinuation extends ContinuationImpl {

   public String cursor;
   public int savedCount;
   public int savedIndex;
   public int savedStep;
   public Object result;
   public final MarketApi owner;
   public int label;


   public PollJobStatusContinuation(MarketApi var1, ContinuationImpl var2) {
      super(var2);
      owner = var1;
   }

   @Override
   public final Object invokeSuspend(Object obj) {
      this.result = obj;
      // The sign bit on label is the Kotlin coroutine marker telling the re-entered function it is
      // resuming.
      this.label = label | 0x80000000;
      return owner.pollJobStatus(null, this);
   }
}
