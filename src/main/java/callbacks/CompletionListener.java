package callbacks;

/**
 * Signals that a step has finished and the flow may go on.
 */
public interface CompletionListener {
    void onComplete();
}
