/*
 * Marker interface for a protobuf lite status message view, with no extra members.
 */
package app.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface StatusOrBuilder extends MessageLiteOrBuilder {
}
