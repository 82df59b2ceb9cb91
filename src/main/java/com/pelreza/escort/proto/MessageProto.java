/*
 * Defines a protobuf-lite message with an int32 type, a UTF-8 string id and a bytes body, plus a
 * Builder and static parse entry points. Callers cannot change an instance directly: the private
 * setters are reached only through the Builder, which copies the instance before each write. Every
 * parseFrom overload passes DEFAULT_INSTANCE to the GeneratedMessageLite runtime, which calls
 * dynamicMethod to create a fresh instance, fill it through MERGE_FROM_STREAM and return it.
 * writeTo and getSerializedSize skip the same default-valued fields, so the cached size matches
 * the bytes written.
 */
package com.pelreza.escort.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;

/**
 * Outer holder class with a private constructor, so it is never instantiated and only groups the
 * nested Message type.
 */
public final class MessageProto {
  private MessageProto() {}

/**
 * Protobuf type {@code Message}
 */
public static final class Message extends
        GeneratedMessageLite<Message, Message.Builder> implements
        MessageLiteOrBuilder {
  /**
   * Fields start as "" and ByteString.EMPTY, never null. writeTo and getSerializedSize call
   * isEmpty on them.
   */
  private Message() {
    id_ = "";
    body_ = ByteString.EMPTY;
  }
  public static final int TYPE_FIELD_NUMBER = 1;
  /**
   * Zero is both the default and "unset", so writeTo omits it and a parse without field 1 leaves
   * 0.
   */
  private int type_;
  /**
   * <pre>
   *消息类型
   * </pre>
   *
   * <code>int32 type = 1;</code>
   * @return The type.
   */
  public int getType() {
    return type_;
  }
  /**
   * <pre>
   *消息类型
   * </pre>
   *
   * <code>int32 type = 1;</code>
   * @param value The type to set.
   */
  private void setType(int value) {
    
    type_ = value;
  }
  /**
   * <pre>
   *消息类型
   * </pre>
   *
   * <code>int32 type = 1;</code>
   */
  private void clearType() {
    
    type_ = 0;
  }

  /**
   * Field number 2 with wire type 2 gives tag 18, the value matched in MERGE_FROM_STREAM.
   */
  public static final int ID_FIELD_NUMBER = 2;
  /**
   * Never null: the constructor sets "", setId rejects null and parsing assigns only decoded
   * strings.
   */
  private String id_;
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @return The id.
   */
  public java.lang.String getId() {
    return id_;
  }
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @return The bytes for id.
   */
  public com.google.protobuf.ByteString
      getIdBytes() {
    // Encodes a new ByteString on every call.
    return com.google.protobuf.ByteString.copyFromUtf8(id_);
  }
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @param value The id to set.
   */
  private void setId(
      String value) {
    // Throws NullPointerException for a null value before any assignment.
    value.getClass();
  
    id_ = value;
  }
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string id = 2;</code>
   */
  private void clearId() {
    
    // The default instance's id is "", as set in the constructor, so this matches a newly created
    // message.
    id_ = getDefaultInstance().getId();
  }
  /**
   * <pre>
   *消息id
   * </pre>
   *
   * <code>string id = 2;</code>
   * @param value The bytes for id to set.
   */
  private void setIdBytes(
      com.google.protobuf.ByteString value) {
    value.getClass();
    // Rejects bytes that are not valid UTF-8, so id_ always holds a decodable string.
    checkByteStringIsUtf8(value);
    id_ = value.toStringUtf8();

  }

  public static final int BODY_FIELD_NUMBER = 3;
  /**
   * Never null for the same reasons as id_; its default is ByteString.EMPTY.
   */
  private com.google.protobuf.ByteString body_;
  /**
   * <pre>
   *消息内容
   * </pre>
   *
   * <code>bytes body = 3;</code>
   * @return The body.
   */
  public com.google.protobuf.ByteString getBody() {
    return body_;
  }
  /**
   * <pre>
   *消息内容
   * </pre>
   *
   * <code>bytes body = 3;</code>
   * @param value The body to set.
   */
  private void setBody(com.google.protobuf.ByteString value) {
    value.getClass();
  
    body_ = value;
  }
  /**
   * <pre>
   *消息内容
   * </pre>
   *
   * <code>bytes body = 3;</code>
   */
  private void clearBody() {
    
    body_ = getDefaultInstance().getBody();
  }

  @java.lang.Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Fields holding default values (0, empty) are not written. Parsing leaves an absent field at
    // its default, so a round trip keeps the same values.
    if (type_ != 0) {
      output.writeInt32(1, type_);
    }
    if (!id_.isEmpty()) {
      output.writeString(2, getId());
    }
    if (!body_.isEmpty()) {
      output.writeBytes(3, body_);
    }
  }

  @java.lang.Override
  public int getSerializedSize() {
    // -1 means not yet computed. The size is cached after the first call, so it is valid only
    // while the fields stay unchanged.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (type_ != 0) {
      // For example, type 5 costs 1 tag byte plus 1 varint byte, 2 in total. A negative int32 is
      // sign-extended and takes 10 varint bytes, 11 with the tag.
      size += CodedOutputStream.computeInt32Size(1, type_);
    }
    if (!id_.isEmpty()) {
      // Tag byte plus a varint length plus the UTF-8 byte count, so an id of "abc" costs 1 + 1 + 3
      // = 5 bytes.
      size += CodedOutputStream.computeStringSize(2, getId());
    }
    if (!body_.isEmpty()) {
      // Counted like the id: tag, varint length, then the raw bytes, so a 200-byte body costs 1 +
      // 2 + 200 = 203.
      size += CodedOutputStream.computeBytesSize(3, body_);
    }
    // Stored in a field inherited from the base class and read back at the top of this method.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Each overload passes DEFAULT_INSTANCE as the prototype, so the runtime builds a new instance
   * from it and never fills the shared one; malformed input raises InvalidProtocolBufferException.
   */
  public static Message parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Message parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Message parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data);
  }
  public static Message parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Message parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Message parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first, then parses exactly that many following bytes as one
   * message.
   */
  public static Message parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Message parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Message parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input);
  }
  public static Message parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  /**
   * The builder begins with every field at its default. Its setters copy before writing, so
   * DEFAULT_INSTANCE itself is never changed.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(Message prototype) {
    // Starts from the empty default instance and merges the prototype's fields into it.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Protobuf type {@code Message}
   */
  public static final class Builder extends
      GeneratedMessageLite.Builder<
        Message, Builder> implements
      MessageLiteOrBuilder {
    // Construct using Message.newBuilder()
    public Builder() {
      // The builder keeps DEFAULT_INSTANCE as its starting point. copyOnWrite in each setter takes
      // a private copy before the first change.
      super(DEFAULT_INSTANCE);
    }


    /**
     * <pre>
     *消息类型
     * </pre>
     *
     * <code>int32 type = 1;</code>
     * @param value The type to set.
     */
    public Builder setType2(int value) {
      // Copies the message first, so a message already handed out by build is not changed.
      copyOnWrite();
      ((Message) instance).setType(value);
      // Returning this lets calls chain, for example newBuilder().setType2(1).setId2("a").build().
      return this;
    }
    /**
     * <pre>
     *消息id
     * </pre>
     *
     * <code>string id = 2;</code>
     * @param value The id to set.
     */
    public Builder setId2(
        String value) {
      // A null value throws NullPointerException inside setId after copyOnWrite, so the builder
      // keeps its copy with the old id.
      copyOnWrite();
      ((Message) instance).setId(value);
      return this;
    }
    /**
     * <pre>
     *消息内容
     * </pre>
     *
     * <code>bytes body = 3;</code>
     * @param value The body to set.
     */
    public Builder setBody2(com.google.protobuf.ByteString value) {
      // A null body throws NullPointerException in setBody. Any ByteString, including an empty
      // one, is accepted.
      copyOnWrite();
      ((Message) instance).setBody(value);
      return this;
    }

  }
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  @java.lang.Override
  public final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    // Single entry point the lite runtime uses for instance creation, builders, merging, parsing
    // and parser lookup, chosen by the MethodToInvoke value.
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        // Fresh mutable instance with default fields, the target that parsing and builders fill.
        return new Message();
      }
      case IS_INITIALIZED: {
        // No required fields, so any instance counts as initialized.
        return DEFAULT_INSTANCE;
      }
      // There are no repeated or map fields, so there is nothing to freeze.
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        // Each call gives a new, independent builder.
        return new Builder();
      }
      case VISIT: {
        // Each visit call returns the value to store. The visitor picks between this instance's
        // value and other's using the presence flags passed beside them.
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Message other = (Message) arg1;
        // A field counts as present when it holds a non-default value.
        type_ = visitor.visitInt(type_ != 0, type_, other.type_ != 0, other.type_);
        id_ = visitor.visitString(!id_.isEmpty(), id_, !other.id_.isEmpty(), other.id_);
        // Presence of body is judged by identity with ByteString.EMPTY rather than by isEmpty.
        body_ = visitor.visitByteString(body_ != ByteString.EMPTY, body_,
            other.body_ != ByteString.EMPTY, other.body_);
        return this;
      }
      // Fills this instance in place until the end of input or an end-group tag.
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        boolean done = false;
        while (!done) {
          try {
            // A tag is (field number << 3) | wire type: 8 = 1<<3|0 (varint), 18 = 2<<3|2 and 26 =
            // 3<<3|2 (length-delimited). Tag 0 means the end of the input.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 8:
                // If tag 8 appears more than once, each read overwrites the last, so the final
                // value wins.
                type_ = input.readInt32();
                break;
              case 18:
                // Invalid UTF-8 here fails the parse.
                id_ = input.readStringRequireUtf8();
                break;
              case 26:
                // Repeated body tags keep only the last bytes. They are not concatenated.
                body_ = input.readBytes();
                break;
              default:
                // Unknown fields are skipped and not kept. skipField returns false on an end-group
                // tag, which ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
            }
          } catch (InvalidProtocolBufferException e) {
            // dynamicMethod declares no checked exceptions, so errors are wrapped. The partly
            // filled message is attached to the exception.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            // Plain I/O errors are turned into InvalidProtocolBufferException, keeping their
            // message text, so callers see one kind of parse error.
            throw new RuntimeException(
                new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
        }
        // Falls through to the final return of DEFAULT_INSTANCE, as GET_DEFAULT_INSTANCE also
        // does.
        break;
      }
      // Breaking here reaches the final return of DEFAULT_INSTANCE.
      case GET_DEFAULT_INSTANCE: {
        break;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER, so only one parser is created even with
        // concurrent first calls.
        com.google.protobuf.Parser<Message> parser = PARSER;
        if (parser == null) {
          synchronized (Message.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<Message>(
                      DEFAULT_INSTANCE);
              // Assigned only after the parser is fully built, so a thread reading the volatile
              // field without the lock sees a complete object.
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default:
        // Any method value not handled above is rejected here.
        throw new UnsupportedOperationException();
    }
    return DEFAULT_INSTANCE;
  }


  /**
   * Shared by all threads, and its fields stay at their defaults for the life of the class.
   */
  private static final Message DEFAULT_INSTANCE;
  static {
    // Built once during class initialization and frozen. newBuilder, clear methods and parsing all
    // start from it.
    DEFAULT_INSTANCE = new Message();
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Always returns the same frozen instance, with type 0, id "" and an empty body.
   */
  public static Message getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Null until the first GET_PARSER call creates it, and kept from then on.
   */
  private static volatile com.google.protobuf.Parser<Message> PARSER;

  public static com.google.protobuf.Parser<Message> parser() {
    // Obtains the shared parser through the GET_PARSER case.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
}
