/*
 * Read-only view of a Protocol Buffers lite message that exposes its list of change entries.
 */
package app.remote.proto;

import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface DocumentOrBuilder extends MessageLiteOrBuilder {
    List<ChangeEntry> getEntriesList();
}
