/*
 * Holds a target's sequence number, snapshot, version, resume token, id and purpose in final
 * fields set once by the constructor. It meets the Target contract by returning the stored token
 * and version. isOlderThan compares only the sequence numbers.
 */
package app.target;

public class TargetData implements Target {
    public final long sequenceNumber;

    public final Snapshot snapshot;

    public final Version version;

    public final ResumeToken token;

    public final int targetId;

    public final int purpose;

    public TargetData(
            long sequenceNumber, Snapshot snapshot, Version version, ResumeToken token, int targetId, int purpose) {
        this.sequenceNumber = sequenceNumber;
        this.snapshot = snapshot;
        this.version = version;
        this.token = token;
        this.targetId = targetId;
        this.purpose = purpose;
    }

    @Override
    public ResumeToken getToken() {
        return token;
    }

    @Override
    public Version getVersion() {
        return version;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Strict comparison: with a stored sequence number of 5, isOlderThan(5) is false and
     * isOlderThan(6) is true.
     */
    public boolean isOlderThan(long newSequenceNumber) {
        return sequenceNumber < newSequenceNumber;
    }
}
