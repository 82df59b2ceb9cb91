/*
 * Marker interface for a protobuf lite session message view, with no extra members.
 */
package app.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SessionOrBuilder extends MessageLiteOrBuilder {
}
