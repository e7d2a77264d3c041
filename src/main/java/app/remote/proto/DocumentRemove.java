/*
 * A Protocol Buffers lite message holding a document name, a read timestamp and a list of removed
 * target ids, exposed only through getters. The field-number constants give the wire tags 1, 4 and
 * 6 for those fields. The protobuf runtime handles construction, parsing and builder creation by
 * calling dynamicMethod, using the registered DEFAULT_INSTANCE as the prototype.
 */
package app.remote.proto;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.Timestamp;

import java.util.List;

public final class DocumentRemove extends GeneratedMessageLite<DocumentRemove, DocumentRemove.Builder> implements MessageLiteOrBuilder {
    public static final int DOCUMENT_FIELD_NUMBER = 1;
    public static final int READ_TIME_FIELD_NUMBER = 4;
    public static final int REMOVED_TARGET_IDS_FIELD_NUMBER = 6;
    private static final DocumentRemove DEFAULT_INSTANCE = new DocumentRemove();
    /**
     * Created lazily under the class lock in GET_PARSER; volatile makes the assigned parser
     * visible to every thread that reads it without locking.
     */
    private static volatile Parser<DocumentRemove> PARSER;
    private Timestamp readTime_;
    private int removedTargetIdsMemoizedSerializedSize = -1;
    private String document_ = "";
    private Internal.IntList removedTargetIds_ = GeneratedMessageLite.emptyIntList();

    static {
        // Registration runs at class load, so the runtime can find the default instance by class
        // before any parse or builder request.
        GeneratedMessageLite.registerDefaultInstance(DocumentRemove.class, DEFAULT_INSTANCE);
    }

    private DocumentRemove() {
    }

    public static DocumentRemove getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public String getDocument() {
        return this.document_;
    }

    public Timestamp getReadTime() {
        // An unset read time is held as null; callers get the Timestamp default instance instead,
        // so they never receive null.
        return this.readTime_ == null ? Timestamp.getDefaultInstance() : this.readTime_;
    }

    public List<Integer> getRemovedTargetIdsList() {
        return this.removedTargetIds_;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        Parser parser;
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DocumentRemove();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Lists the backing field names in declaration order for the runtime's message
                // info; renaming a field without updating this list would break the mapping.
                Object[] fieldNames = new Object[]{"document_", "readTime_", "removedTargetIds_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", fieldNames);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                parser = PARSER;
                if (parser == null) {
                    synchronized (DocumentRemove.class) {
                        // The second read inside the lock stops two threads that both saw null
                        // from each creating and publishing a separate parser.
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always returns 1, so the runtime treats every instance as initialized; the
                // matching SET request below is ignored by returning null.
                return Byte.valueOf((byte) 1);
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                // Any other request from the runtime is refused here.
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Starts from DEFAULT_INSTANCE as its initial message.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<DocumentRemove, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(DocumentRemove.DEFAULT_INSTANCE);
        }
    }
}
