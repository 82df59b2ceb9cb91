/*
 * Marker interface for a protobuf lite page message view, with no extra members.
 */
package app.message;

import com.google.protobuf.MessageLiteOrBuilder;

public interface PageOrBuilder extends MessageLiteOrBuilder {
}
