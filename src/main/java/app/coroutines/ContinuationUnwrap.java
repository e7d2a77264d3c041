package app.coroutines;

import checks.NullChecks;

import core.Continuation;

import internal.InterceptedContinuation;

/**
 * Returns the wrapped continuation when there is one; otherwise returns the argument unchanged.
 */
class ContinuationUnwrap {
    public static <T> Continuation<T> unwrapIntercepted(Continuation<? super T> $this$unwrapIntercepted) {
        // Fails fast when the receiver is null.
        NullChecks.checkParameter($this$unwrapIntercepted, "<this>");
        InterceptedContinuation interceptedContinuation = $this$unwrapIntercepted instanceof InterceptedContinuation ? (InterceptedContinuation) $this$unwrapIntercepted : null;
        if (interceptedContinuation != null) {
            Continuation<Object> intercepted = interceptedContinuation.getIntercepted();

            // A wrapper whose intercepted value is still null falls back to the wrapper itself.
            if (intercepted != null) {
                return (Continuation<T>) intercepted;
            }
        }
        return (Continuation<T>) $this$unwrapIntercepted;
    }
}
