package com.pelreza.escort_auto.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lite message with two proto3 fields: time (uint64, field 1) and image (string, field 2).
 */
public  final class Live$ShockDetected extends
    GeneratedMessageLite<Live$ShockDetected, Live$ShockDetected.ShockDetectedBuilder> implements
    MessageLiteOrBuilder {
  private Live$ShockDetected() {
    // image_ starts as "" and is never null, since the setters reject null; writeTo and
    // getSerializedSize call isEmpty on it without a null check.
    image_ = "";
  }
  public static final int TIME_FIELD_NUMBER = 1;
  private long time_;
  /**
   * <code>uint64 time = 1;</code>
   */
  public long getTime() {
    return time_;
  }
  /**
   * <code>uint64 time = 1;</code>
   */
  private void setTime(long value) {
    
    time_ = value;
  }
  /**
   * <code>uint64 time = 1;</code>
   */
  private void clearTime() {
    
    time_ = 0L;
  }

  public static final int IMAGE_FIELD_NUMBER = 2;
  private String image_;
  /**
   * <code>string image = 2;</code>
   */
  public String getImage() {
    return image_;
  }
  /**
   * <code>string image = 2;</code>
   */
  public com.google.protobuf.ByteString
      getImageBytes() {
    // A new ByteString is encoded from the string on every call.
    return com.google.protobuf.ByteString.copyFromUtf8(image_);
  }
  /**
   * <code>string image = 2;</code>
   */
  private void setImage(
      String value) {
    if (value == null) {
    throw new NullPointerException();
  }
  
    image_ = value;
  }
  /**
   * <code>string image = 2;</code>
   */
  private void clearImage() {
    
    image_ = getDefaultInstance().getImage();
  }
  /**
   * <code>string image = 2;</code>
   */
  private void setImageBytes(
      com.google.protobuf.ByteString value) {
    if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8, so image_ always holds decodable text.
  AbstractMessageLite.checkByteStringIsUtf8(value);
    
    image_ = value.toStringUtf8();
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Proto3 defaults are omitted: a zero time and an empty image write no bytes, so the default
    // instance serializes to zero bytes.
    if (time_ != 0L) {
      output.writeUInt64(1, time_);
    }
    if (!image_.isEmpty()) {
      output.writeString(2, getImage());
    }
  }

  @Override
  public int getSerializedSize() {
    // A value of -1 means not yet computed; once stored, the size is reused, so it holds only
    // while the fields keep the values they had when it was computed.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (time_ != 0L) {
      size += CodedOutputStream
        .computeUInt64Size(1, time_);
    }
    if (!image_.isEmpty()) {
      size += CodedOutputStream
        .computeStringSize(2, getImage());
    }
    memoizedSerializedSize = size;
    return size;
  }

  public static Live$ShockDetected parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Live$ShockDetected parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Live$ShockDetected parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static Live$ShockDetected parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static Live$ShockDetected parseFrom(
      InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }

  public static Live$ShockDetected parseDelimitedFrom(
      InputStream input)
      throws IOException {
    // Reads a varint length prefix, then that many bytes as one message.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static Live$ShockDetected parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Live$ShockDetected parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static Live$ShockDetected parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static Live$ShockDetected parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

public static ShockDetectedBuilder newBuilder() {
    return (ShockDetectedBuilder) DEFAULT_INSTANCE.toBuilder();
  }
  public static ShockDetectedBuilder newBuilder(Live$ShockDetected prototype) {
    return ((ShockDetectedBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  public static final class ShockDetectedBuilder extends
      GeneratedMessageLite.Builder<
        Live$ShockDetected, ShockDetectedBuilder> implements
      MessageLiteOrBuilder {
    private ShockDetectedBuilder() {
      super(DEFAULT_INSTANCE);
    }

  }
  @Override
  @SuppressWarnings("unchecked")
  public final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new Live$ShockDetected();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        return null;
      }
      case NEW_BUILDER: {
        return new ShockDetectedBuilder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        Live$ShockDetected other = (Live$ShockDetected) arg1;
        // With no presence bits, a field counts as set only when it differs from its default, so a
        // time of 0 is treated as unset.
        time_ = visitor.visitLong(time_ != 0L, time_,
            other.time_ != 0L, other.time_);
        image_ = visitor.visitString(!image_.isEmpty(), image_,
            !other.image_.isEmpty(), other.image_);
        MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        boolean done = false;
        while (!done) {
          try {
            int tag = input.readTag();
            switch (tag) {
              // A tag of 0 means the input is exhausted.
              case 0:
                done = true;
                break;
              // Tag 8 is (field 1 << 3) | wire type 0, a varint; tag 18 is (field 2 << 3) | wire
              // type 2, length-delimited.
              case 8: {
                time_ = input.readUInt64();
                break;
              }
              case 18: {
                // Bytes that are not valid UTF-8 are rejected here with
                // InvalidProtocolBufferException rather than decoded.
                image_ = input.readStringRequireUtf8();
                break;
              }
              default: {
                // stop on an end-group tag or an unskippable field
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            // The checked parse error is wrapped unchecked, with the partly filled message
            // attached.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(
                new InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          }
        }
        return DEFAULT_INSTANCE;
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER creates the parser at most once.
        if (PARSER == null) {
          synchronized (Live$ShockDetected.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<Live$ShockDetected>(
                      DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    throw new UnsupportedOperationException();
  }

  private static final Live$ShockDetected DEFAULT_INSTANCE;
  static {
    // Built once and made immutable; every parseFrom and newBuilder starts from this shared
    // instance.
    DEFAULT_INSTANCE = new Live$ShockDetected();
    DEFAULT_INSTANCE.makeImmutable();
  }

  public static Live$ShockDetected getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<Live$ShockDetected> PARSER;

  public static Parser<Live$ShockDetected> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
