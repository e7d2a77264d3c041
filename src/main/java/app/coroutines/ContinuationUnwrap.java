/*
 * Returns the intercepted form of a coroutine continuation: when the argument is a
 * ContinuationImpl, its intercepted() result is returned; otherwise the argument itself comes back
 * unchanged.
 */
package app.coroutines;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Intrinsics;

class ContinuationUnwrap {
    public static <T> Continuation<T> unwrapIntercepted(Continuation<? super T> $this$unwrapIntercepted) {
        Intrinsics.checkNotNullParameter($this$unwrapIntercepted, "<this>");
        // Continuations of other types have no intercepted() to call, so they fall through to the
        // final return.
        ContinuationImpl continuationImpl = $this$unwrapIntercepted instanceof ContinuationImpl ? (ContinuationImpl) $this$unwrapIntercepted : null;
        if (continuationImpl != null) {
            Continuation<Object> intercepted = continuationImpl.intercepted();

            if (intercepted != null) {
                return (Continuation<T>) intercepted;
            }
        }
        return (Continuation<T>) $this$unwrapIntercepted;
    }
}
