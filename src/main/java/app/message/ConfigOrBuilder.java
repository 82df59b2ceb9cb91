/*
 * Marker interface for a protobuf lite message view; it adds no members.
 */
package app.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ConfigOrBuilder extends MessageLiteOrBuilder {
}
