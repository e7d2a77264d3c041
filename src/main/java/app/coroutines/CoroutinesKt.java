/*
 * Static entry points that pass their calls on to ContinuationUnwrap.unwrapIntercepted and the
 * inherited CoroutineBase.marker(), returning the results unchanged.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;

public final class CoroutinesKt extends CoroutineBase {
    public static Continuation intercepted(Continuation $this$intercepted) {
        return ContinuationUnwrap.unwrapIntercepted($this$intercepted);
    }

    public static Object getMarker() {
        return CoroutineBase.marker();
    }
}
