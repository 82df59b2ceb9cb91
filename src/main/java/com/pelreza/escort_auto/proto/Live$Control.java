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

public final class Live$Control extends GeneratedMessageLite<Live$Control, Live$Control.ControlBuilder> implements MessageLiteOrBuilder {
   public static final int STATE_FIELD_NUMBER = 1;
   private int state_;
   public static final int STREAM_ADDRESS_FIELD_NUMBER = 2;
   private String streamAddress_ = "";
   private static final Live$Control DEFAULT_INSTANCE = new Live$Control();
   private static volatile Parser<Live$Control> PARSER;

   private Live$Control() {
   }

   private void clearState() {
      state_ = 0;
   }

   private void clearStreamAddress() {
      // Resets to the default instance's value, which is also the value that writeTo leaves out.
      streamAddress_ = getDefaultInstance().getStreamAddress();
   }

   public int getState() {
      return state_;
   }

   private void setState(int value) {
      state_ = value;
   }

   public String getStreamAddress() {
      return streamAddress_;
   }

   public ByteString getStreamAddressBytes() {
      // A new UTF-8 copy is encoded on every call.
      return ByteString.copyFromUtf8(streamAddress_);
   }

   private void setStreamAddress(String value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         streamAddress_ = value;
      }
   }

   private void setStreamAddressBytes(ByteString value) {
      if (value == null) {
         throw new NullPointerException();
      } else {
         // Bytes that are not valid UTF-8 are rejected before being stored as a string.
         AbstractMessageLite.checkByteStringIsUtf8(value);
         streamAddress_ = value.toStringUtf8();
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Zero and empty values are not written. getSerializedSize must skip the same cases, or the
      // size will not match the bytes.
      if (state_ != 0) {
         output.writeInt32(1, state_);
      }

      if (!streamAddress_.isEmpty()) {
         output.writeString(2, this.getStreamAddress());
      }

   }

   @Override
   public int getSerializedSize() {
      // A cached size of -1 means not yet computed. The cache stays valid only while fields are
      // unchanged, and the setters are private.
      int size = memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (state_ != 0) {
            // For example, state 5 takes 2 bytes (tag plus one varint byte), and a negative state
            // takes 11, because int32 is sign-extended to a 10-byte varint.
            size += CodedOutputStream.computeInt32Size(1, state_);
         }

         if (!streamAddress_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, this.getStreamAddress());
         }

         memoizedSerializedSize = size;
         return size;
      }
   }

   public static Live$Control parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Live$Control parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Live$Control parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Live$Control parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   public static Live$Control parseFrom(InputStream input) throws IOException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Live$Control parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Live$Control parseDelimitedFrom(InputStream input) throws IOException {
      return (Live$Control)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Live$Control parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Live$Control)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static Live$Control parseFrom(CodedInputStream input) throws IOException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Live$Control parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Live$Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   public static ControlBuilder newBuilder() {
      return (ControlBuilder)DEFAULT_INSTANCE.toBuilder();
   }

   public static ControlBuilder newBuilder(Live$Control prototype) {
      return (ControlBuilder)((ControlBuilder)DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
   }

   public static Live$Control getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<Live$Control> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         return new Live$Control();
      case IS_INITIALIZED:
         // This message has no required fields, so a non-null result always reports it as
         // initialized.
         return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
         return null;
      case NEW_BUILDER:
         return new ControlBuilder((BuilderMarker)null);
      case VISIT:
         Visitor visitor = (Visitor)arg0;
         Live$Control other = (Live$Control)arg1;
         // A nonzero or non-empty value counts as set when merging with the other message.
         state_ = visitor.visitInt(state_ != 0, state_, other.state_ != 0, other.state_);
         streamAddress_ = visitor.visitString(!streamAddress_.isEmpty(), streamAddress_, !other.streamAddress_.isEmpty(), other.streamAddress_);
         MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
         return this;
      case MERGE_FROM_STREAM:
         CodedInputStream input = (CodedInputStream)arg0;
         ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite)arg1;

         boolean done;
         for(done = false; !done; ) {
            try {
               // A tag of 0 means end of input.
               int tag = input.readTag();
               if (tag != 0) {
                  // Tag 8 is field 1 with varint wire type ((1 << 3) | 0); tag 18 is field 2 as
                  // length-delimited ((2 << 3) | 2). A repeated field overwrites the earlier
                  // value, so the last one wins.
                  if (tag == 8) {
                     state_ = input.readInt32();
                  } else if (tag == 18) {
                     streamAddress_ = input.readStringRequireUtf8();
                  } else if (!input.skipField(tag)) {
                     done = true;
                  }
               } else {
                  done = true;
               }
            } catch (InvalidProtocolBufferException e) {
               // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped, with
               // the partly filled message attached.
               throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
               throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
            }
         }
      // After the read loop, MERGE_FROM_STREAM falls through to here.
      case GET_DEFAULT_INSTANCE:
         return DEFAULT_INSTANCE;
      case GET_PARSER:
         // Double-checked locking builds one shared parser lazily; PARSER must stay volatile for
         // this to hold across threads.
         if (PARSER == null) {
            synchronized(Live$Control.class) {
               if (PARSER == null) {
                  PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
               }
            }
         }

         return PARSER;
      default:
         throw new UnsupportedOperationException();
      }
   }

   static {
      // The shared default instance is frozen, since every builder and parse starts from it.
      DEFAULT_INSTANCE.makeImmutable();
   }

   public static final class ControlBuilder extends Builder<Live$Control, ControlBuilder> implements MessageLiteOrBuilder {
      public ControlBuilder() {
         super(Live$Control.DEFAULT_INSTANCE);
      }

      public ControlBuilder(BuilderMarker marker) {
         this();
      }
   }
}
