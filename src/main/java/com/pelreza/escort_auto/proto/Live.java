/*
 * Encodes and decodes the protobuf-lite messages sent over the live connection. The outer Message
 * carries an id, a type, a cmdType and an optional MessageResp body, plus at most one payload
 * chosen by field number: a heart string, PushStream, DetectedAlarm, Video, Sentinel,
 * ShockDetected or LowBattery. Payloads nest further: DetectedAlarm holds MarkedImg entries,
 * MarkedImg holds MarkPos entries, MarkPos holds ClassKV pairs, and Video holds VideoData entries
 * and an optional Control. Every class shares one lifecycle: a frozen DEFAULT_INSTANCE seeds its
 * parsers and builders, dynamicMethod answers the runtime's requests (new instance, freeze, merge,
 * parse, parser lookup), and each builder copies its instance before every write. In each class,
 * writeTo and getSerializedSize must skip exactly the same default-valued fields, because the
 * cached size becomes the length prefix of nested and delimited messages.
 */
package com.pelreza.escort_auto.proto;

import app.message.ConfigOrBuilder;
import app.message.EventType;
import app.message.SessionOrBuilder;
import app.message.StatusOrBuilder;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

/**
 * The live socket's protocol (protobuf-lite messages of live.proto): the gateway frame Message and what it carries.
 */
public final class Live {

    /**
     * Private, so Live is never instantiated; it only groups the nested message classes under one
     * outer name.
     */
    private Live() {
    }

    /** The type of the builders' unused constructor argument. */
    static final class BuilderMarker {
        /**
         * With the only constructor private and never called here, no BuilderMarker exists, so the
         * value that reaches ControlBuilder(BuilderMarker) from NEW_BUILDER is always null.
         */
        private BuilderMarker() {
        }
    }

/**
 * Two-field message nested in Video as field 6: state (int32, field 1) and streamAddress (string,
 * field 2). Its data setters are private and ControlBuilder adds none of its own, so a Control
 * gets its values through parsing or merging.
 */
public static final class Control extends GeneratedMessageLite<Control, Control.ControlBuilder> implements MessageLiteOrBuilder {
   /**
    * Field numbers match the tags read in MERGE_FROM_STREAM: field 1 as a varint is (1 << 3) | 0 =
    * 8, and field 2 as a length-delimited string is (2 << 3) | 2 = 18.
    */
   public static final int STATE_FIELD_NUMBER = 1;
   /**
    * Zero is both the starting value and the value writeTo leaves out, so a state sent as 0 reads
    * back the same as a missing one.
    */
   private int state_;
   public static final int STREAM_ADDRESS_FIELD_NUMBER = 2;
   /**
    * Starts as the empty string so writeTo, getSerializedSize and VISIT can call isEmpty without a
    * null check; both setters refuse null to keep that true.
    */
   private String streamAddress_ = "";
   /**
    * Created during class initialization; the static block at the end of the class freezes it
    * before any builder or parser can use it.
    */
   private static final Control DEFAULT_INSTANCE = new Control();
   /**
    * Created on first use by GET_PARSER; it stays null until then and is volatile for the
    * double-checked lock there.
    */
   private static volatile Parser<Control> PARSER;

   /**
    * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the parser,
    * all inside this class.
    */
   private Control() {
   }

   /**
    * Resets field 1 to zero, after which writeTo omits it and getSerializedSize counts nothing for
    * it.
    */
   private void clearState() {
      state_ = 0;
   }

   /**
    * Works like clearState but for field 2, taking the reset value from the default instance
    * rather than from a literal.
    */
   private void clearStreamAddress() {
      // Resets to the default instance's value, which is also the value that writeTo leaves out.
      streamAddress_ = getDefaultInstance().getStreamAddress();
   }

   /**
    * Returns 0 both when field 1 was absent from the input and when it was sent as 0; the two
    * cases cannot be told apart.
    */
   public int getState() {
      return state_;
   }

   /**
    * Meant for an instance that is still being filled; a size already cached in
    * memoizedSerializedSize is not recomputed when state_ changes afterwards.
    */
   private void setState(int value) {
      state_ = value;
   }

   /**
    * Never null, because the initial value and both setters always leave a non-null String here.
    */
   public String getStreamAddress() {
      return streamAddress_;
   }

   public ByteString getStreamAddressBytes() {
      // A new UTF-8 copy is encoded on every call.
      return ByteString.copyFromUtf8(streamAddress_);
   }

   /**
    * Null is refused before the field is touched, so the isEmpty calls in writeTo and
    * getSerializedSize never meet a null reference.
    */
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
         // Writes tag byte 18, then a varint byte count, then the UTF-8 bytes of the address.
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
         // Starts from zero, so an instance with every field at its default has size 0, matching
         // the empty output of writeTo.
         size = 0;
         if (state_ != 0) {
            // For example, state 5 takes 2 bytes (tag plus one varint byte), and a negative state
            // takes 11, because int32 is sign-extended to a 10-byte varint.
            size += CodedOutputStream.computeInt32Size(1, state_);
         }

         if (!streamAddress_.isEmpty()) {
            // Counts the tag byte, the length varint and the UTF-8 bytes; for example "abcd" costs
            // 1 + 1 + 4 = 6 bytes.
            size += CodedOutputStream.computeStringSize(2, this.getStreamAddress());
         }

         // Stores the result so later calls return it without recomputing; the default instance is
         // frozen, so its cached size of 0 never goes stale.
         memoizedSerializedSize = size;
         return size;
      }
   }

   /**
    * Every parse overload starts from DEFAULT_INSTANCE; the library fills a fresh instance through
    * MERGE_FROM_STREAM and throws InvalidProtocolBufferException when the bytes are malformed.
    */
   public static Control parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   /**
    * The registry is handed to MERGE_FROM_STREAM, but Control's two scalar fields are read without
    * it, so the result matches the overload without a registry.
    */
   public static Control parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   /**
    * Same as the ByteString overload, reading the whole array as one message.
    */
   public static Control parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
   }

   public static Control parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
   }

   /**
    * Reads the stream to its end as one message; when several messages share one stream,
    * parseDelimitedFrom must be used instead.
    */
   public static Control parseFrom(InputStream input) throws IOException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Control parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   /**
    * Reads a varint byte count first and then only that many bytes, so consecutive Control
    * messages written with their lengths can be read one at a time.
    */
   public static Control parseDelimitedFrom(InputStream input) throws IOException {
      return (Control)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
   }

   public static Control parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Control)GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   /**
    * Reads from an already wrapped CodedInputStream, for a caller that is decoding a Control
    * inside a larger read.
    */
   public static Control parseFrom(CodedInputStream input) throws IOException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
   }

   public static Control parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return (Control)GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
   }

   /**
    * Returns a builder seeded with the frozen default instance; the builder's copyOnWrite takes a
    * private copy before its first change.
    */
   public static ControlBuilder newBuilder() {
      return (ControlBuilder)DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Merges prototype into a builder seeded with the default, so every non-default field of
    * prototype is carried over while prototype itself stays unchanged.
    */
   public static ControlBuilder newBuilder(Control prototype) {
      return (ControlBuilder)((ControlBuilder)DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
   }

   /**
    * Returns the frozen shared instance that parseFrom, newBuilder and clearStreamAddress all rely
    * on staying unchanged.
    */
   public static Control getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Obtains the parser through the default instance, which ends in the GET_PARSER case of
    * dynamicMethod below.
    */
   public static Parser<Control> parser() {
      return DEFAULT_INSTANCE.getParserForType();
   }

   /**
    * Single dispatch point the protobuf-lite runtime calls for its generic work; each
    * MethodToInvoke case returns the object the library expects for that request.
    */
   @Override
   public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
      switch(method) {
      case NEW_MUTABLE_INSTANCE:
         // A fresh, mutable instance for the library to parse or copy into; it is never
         // DEFAULT_INSTANCE.
         return new Control();
      case IS_INITIALIZED:
         // This message has no required fields, so a non-null result always reports it as
         // initialized.
         return DEFAULT_INSTANCE;
      case MAKE_IMMUTABLE:
         // Nothing to freeze: the two fields are a primitive and an immutable String, and there is
         // no repeated field.
         return null;
      case NEW_BUILDER:
         // The null argument selects the ControlBuilder(BuilderMarker) constructor, which ignores
         // it and seeds the builder with the default instance.
         return new ControlBuilder((BuilderMarker)null);
      case VISIT:
         // The visitor is the runtime's merge or comparison strategy; the pair of presence flags
         // passed for each field lets it decide which value is kept.
         Visitor visitor = (Visitor)arg0;
         Control other = (Control)arg1;
         // A nonzero or non-empty value counts as set when merging with the other message.
         state_ = visitor.visitInt(state_ != 0, state_, other.state_ != 0, other.state_);
         streamAddress_ = visitor.visitString(!streamAddress_.isEmpty(), streamAddress_, !other.streamAddress_.isEmpty(), other.streamAddress_);
         MergeFromVisitor mergeFromVisitor = MergeFromVisitor.INSTANCE;
         return this;
      case MERGE_FROM_STREAM:
         // Reads fields into this mutable instance until tag 0 or an end-group tag; arg1 carries
         // the extension registry, which the scalar reads here do not need.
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
               // A plain IOException is turned into InvalidProtocolBufferException carrying only
               // its message, so callers unwrap a single exception type either way.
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
            synchronized(Control.class) {
               if (PARSER == null) {
                  PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
               }
            }
         }

         return PARSER;
      default:
         // Refuses any operation this message does not handle instead of returning a value the
         // runtime would misread.
         throw new UnsupportedOperationException();
      }
   }

   static {
      // The shared default instance is frozen, since every builder and parse starts from it.
      DEFAULT_INSTANCE.makeImmutable();
   }

   /**
    * Builder with no field setters of its own; it offers only what GeneratedMessageLite.Builder
    * provides, such as mergeFrom, build and buildPartial.
    */
   public static final class ControlBuilder extends Builder<Control, ControlBuilder> implements MessageLiteOrBuilder {
      public ControlBuilder() {
         // Seeds the builder with the frozen default; the first change made through the base
         // builder copies it first.
         super(Control.DEFAULT_INSTANCE);
      }

      public ControlBuilder(BuilderMarker marker) {
         // Delegates to the no-argument constructor; the marker only gives NEW_BUILDER a distinct
         // overload to call.
         this();
      }
   }
}

/**
 * Wire message for one detected alarm. The data setters are private and are reached only through
 * DetectedAlarmBuilder, which copies before it mutates.
 */
public static final class DetectedAlarm extends
        GeneratedMessageLite<DetectedAlarm,
                DetectedAlarm.DetectedAlarmBuilder> implements
        MessageLiteOrBuilder {
    /**
     * description starts as "" rather than null, and both lists start as the shared empty list, so
     * writeTo and getSerializedSize can call isEmpty and size without null checks.
     */
    private DetectedAlarm() {
        // Runs for the default instance and for every NEW_MUTABLE_INSTANCE, so every DetectedAlarm
        // starts from the same proto3 defaults.
        description_ = "";
        images_ = emptyProtobufList();
        markedImages_ = emptyProtobufList();
    }

    /**
     * OR-combined with the other message's bits during a merge in VISIT; writeTo and
     * getSerializedSize decide presence from field values instead.
     */
    private int bitField0_;
    /**
     * Field 1, read from tag 8 in MERGE_FROM_STREAM and written with writeUInt64.
     */
    public static final int TIME_FIELD_NUMBER = 1;
    /**
     * uint64 is held in a signed long; values above Long.MAX_VALUE read back as negative, and
     * writeUInt64 writes the same 64 bits back unchanged.
     */
    private long time_;

    /**
     * <pre>
     * 报警时间
     * </pre>
     *
     * <code>uint64 time = 1;</code>
     *
     * @return The time.
     */
    public long getTime() {
        return time_;
    }

    /**
     * <pre>
     * 报警时间
     * </pre>
     *
     * <code>uint64 time = 1;</code>
     *
     * @param value The time to set.
     */
    private void setTime(long value) {

        // Any long is accepted; 0 means field 1 is left out when the message is written.
        time_ = value;
    }

    /**
     * <pre>
     * 报警时间
     * </pre>
     *
     * <code>uint64 time = 1;</code>
     */
    private void clearTime() {

        // Back to 0, which writeTo omits and VISIT treats as unset.
        time_ = 0L;
    }

    /**
     * Field 2, read from tag 18 (2 << 3 | 2) in MERGE_FROM_STREAM.
     */
    public static final int DESCRIPTION_FIELD_NUMBER = 2;
    /**
     * Never null: the constructor sets the empty string, and both setters and the parser always
     * store a non-null value.
     */
    private String description_;

    /**
     * <pre>
     * 报警描述
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @return The description.
     */
    public String getDescription() {
        return description_;
    }

    /**
     * <pre>
     * 报警描述
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @return The bytes for description.
     */
    public ByteString
    getDescriptionBytes() {
        // Builds a new UTF-8 copy on every call; nothing is cached.
        return ByteString.copyFromUtf8(description_);
    }

    /**
     * <pre>
     * 报警描述
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @param value The description to set.
     */
    private void setDescription(
            String value) {
        // Null is refused before the assignment, which keeps the isEmpty calls in writeTo,
        // getSerializedSize and VISIT from failing.
        Objects.requireNonNull(value);

        description_ = value;
    }

    /**
     * <pre>
     * 报警描述
     * </pre>
     *
     * <code>string description = 2;</code>
     */
    private void clearDescription() {

        // Resets to the default instance's value, which the constructor sets to the empty string.
        description_ = getDefaultInstance().getDescription();
    }

    /**
     * <pre>
     * 报警描述
     * </pre>
     *
     * <code>string description = 2;</code>
     *
     * @param value The bytes for description to set.
     */
    private void setDescriptionBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // The UTF-8 check runs before the assignment, so invalid bytes throw and leave the old
        // description in place.
        checkByteStringIsUtf8(value);
        description_ = value.toStringUtf8();

    }

    /**
     * Field 3, read from tag 24 (3 << 3 | 0).
     */
    public static final int LEVEL_FIELD_NUMBER = 3;
    private int level_;

    /**
     * <pre>
     * 报警等级
     * </pre>
     *
     * <code>int32 level = 3;</code>
     *
     * @return The level.
     */
    public int getLevel() {
        return level_;
    }

    /**
     * <pre>
     * 报警等级
     * </pre>
     *
     * <code>int32 level = 3;</code>
     *
     * @param value The level to set.
     */
    private void setLevel(int value) {

        // Any int is accepted; 0 means field 3 is not written.
        level_ = value;
    }

    /**
     * <pre>
     * 报警等级
     * </pre>
     *
     * <code>int32 level = 3;</code>
     */
    private void clearLevel() {

        level_ = 0;
    }

    /**
     * Field 4, repeated string; each element is written as its own tag-34 record, one record per
     * image.
     */
    public static final int IMAGES_FIELD_NUMBER = 4;
    /**
     * Starts as the shared immutable empty list; ensureImagesIsMutable or the parser replaces it
     * with a private copy before the first write.
     */
    private Internal.ProtobufList<String> images_;

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @return A list containing the images.
     */
    public List<String>
    getImagesList() {
        // Returns the internal list itself, not a copy; on a built message it has been made
        // immutable.
        return images_;
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @return The count of images.
     */
    public int getImagesCount() {
        // Counts the stored elements; duplicates are counted separately, since nothing here
        // removes repeated images.
        return images_.size();
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @param index The index of the element to return.
     * @return The images at the given index.
     */
    public String getImages(int index) {
        // Throws IndexOutOfBoundsException when index is negative or not below getImagesCount().
        return images_.get(index);
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @param index The index of the value to return.
     * @return The bytes of the images at the given index.
     */
    public ByteString
    getImagesBytes(int index) {
        // Encodes a fresh UTF-8 copy of the element on each call; nothing is cached between calls.
        return ByteString.copyFromUtf8(images_.get(index));
    }

    /**
     * Lists start as the shared immutable empty list and are frozen by MAKE_IMMUTABLE. Every
     * mutator must call this first so it copies before writing and never alters a list that
     * another message or the default instance still holds.
     */
    private void ensureImagesIsMutable() {
        Internal.ProtobufList<String> tmp = images_;
        // isModifiable is false for the shared empty list and for a list frozen by MAKE_IMMUTABLE;
        // a list this message has already copied is written in place.
        if (!tmp.isModifiable()) {
            images_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @param index The index to set the value at.
     * @param value The images to set.
     */
    private void setImages(
            int index, String value) {
        // Null is checked before the list is copied, so a rejected call leaves images untouched.
        Objects.requireNonNull(value);
        ensureImagesIsMutable();
        // Replaces an existing element; unlike add, an index equal to the current size is out of
        // range and throws.
        images_.set(index, value);
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @param value The images to add.
     */
    private void addImages(
            String value) {
        Objects.requireNonNull(value);
        ensureImagesIsMutable();
        // Appends at the end, so images keep the order in which they were added.
        images_.add(value);
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @param values The images to add.
     */
    private void addAllImages(
            Iterable<String> values) {
        // The copy happens even when values turns out to be empty, leaving images_ as a private
        // modifiable list.
        ensureImagesIsMutable();
        // Elements are added only after the list has been made mutable; the library's addAll
        // rejects null elements.
        AbstractMessageLite.addAll(
                values, images_);
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     */
    private void clearImages() {
        // Points back at the shared empty list instead of clearing in place, since the current
        // list may be frozen or shared with another message.
        images_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 报警图片
     * </pre>
     *
     * <code>repeated string images = 4;</code>
     *
     * @param value The bytes of the images to add.
     */
    private void addImagesBytes(
            ByteString value) {
        Objects.requireNonNull(value);
        // Validation happens before the list is copied or changed, so rejected bytes leave images
        // untouched.
        checkByteStringIsUtf8(value);
        ensureImagesIsMutable();
        images_.add(value.toStringUtf8());
    }

    /**
     * Field 5, repeated MarkedImg, read from tag 42 (5 << 3 | 2).
     */
    public static final int MARKED_IMAGES_FIELD_NUMBER = 5;
    /**
     * Each element is a complete MarkedImg written with its own length prefix; starts as the
     * shared empty list set by the constructor.
     */
    private Internal.ProtobufList<MarkedImg> markedImages_;

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public List<MarkedImg> getMarkedImagesList() {
        // Returns the internal list itself; on a built message it has been frozen, so writes
        // through it fail.
        return markedImages_;
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public List<? extends ConfigOrBuilder>
    getMarkedImagesOrBuilderList() {
        // The same list as getMarkedImagesList, seen through ConfigOrBuilder, which MarkedImg
        // implements.
        return markedImages_;
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public int getMarkedImagesCount() {
        // Counts the stored MarkedImg entries, one per tag-42 record read or added.
        return markedImages_.size();
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public MarkedImg getMarkedImages(int index) {
        // Throws IndexOutOfBoundsException when index is not a valid position in the list.
        return markedImages_.get(index);
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public ConfigOrBuilder getMarkedImagesOrBuilder(
            int index) {
        return markedImages_.get(index);
    }

    /**
     * Same copy-before-write rule as ensureImagesIsMutable, applied to the marked_images list.
     */
    private void ensureMarkedImagesIsMutable() {
        Internal.ProtobufList<MarkedImg> tmp = markedImages_;
        if (!tmp.isModifiable()) {
            markedImages_ =
                    GeneratedMessageLite.mutableCopy(tmp);
        }
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void setMarkedImages(
            int index, MarkedImg value) {
        // Null is refused before the list is copied, so a rejected call changes nothing.
        Objects.requireNonNull(value);
        ensureMarkedImagesIsMutable();
        markedImages_.set(index, value);
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void setMarkedImages(
            int index,
            MarkedImg.MarkedImgBuilder builderForValue) {
        ensureMarkedImagesIsMutable();
        // The builder is built at call time; later changes to that builder do not reach the stored
        // element.
        markedImages_.set(index, builderForValue.build());
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void addMarkedImages(MarkedImg value) {
        // Null is refused before the list is copied, so a failed call leaves marked images
        // untouched.
        Objects.requireNonNull(value);
        ensureMarkedImagesIsMutable();
        markedImages_.add(value);
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void addMarkedImages(
            int index, MarkedImg value) {
        Objects.requireNonNull(value);
        ensureMarkedImagesIsMutable();
        // Inserts before the element at index and shifts later entries right; index may equal the
        // size, which appends.
        markedImages_.add(index, value);
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void addMarkedImages(
            MarkedImg.MarkedImgBuilder builderForValue) {
        ensureMarkedImagesIsMutable();
        // The builder is built at call time, as in the setMarkedImages builder overload, so later
        // builder changes are not seen here.
        markedImages_.add(builderForValue.build());
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void addMarkedImages(
            int index,
            MarkedImg.MarkedImgBuilder builderForValue) {
        ensureMarkedImagesIsMutable();
        // Builds first, then inserts at index, shifting later entries right.
        markedImages_.add(index, builderForValue.build());
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void addAllMarkedImages(
            Iterable<? extends MarkedImg> values) {
        // The list is made mutable first, then the library's addAll appends the values in
        // iteration order.
        ensureMarkedImagesIsMutable();
        AbstractMessageLite.addAll(
                values, markedImages_);
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void clearMarkedImages() {
        // Drops the reference instead of clearing in place, so a frozen or shared list is never
        // touched.
        markedImages_ = emptyProtobufList();
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    private void removeMarkedImages(int index) {
        // The copy is taken before remove runs, so an out-of-range index throws only after the
        // list has already been replaced by a private copy.
        ensureMarkedImagesIsMutable();
        markedImages_.remove(index);
    }

    /**
     * Field 6, read from tag 48 (6 << 3 | 0).
     */
    public static final int STATE_FIELD_NUMBER = 6;
    private int state_;

    /**
     * <pre>
     * 报警状态
     * </pre>
     *
     * <code>int32 state = 6;</code>
     *
     * @return The state.
     */
    public int getState() {
        return this.state_;
    }

    /**
     * <pre>
     * 报警状态
     * </pre>
     *
     * <code>int32 state = 6;</code>
     *
     * @param value The state to set.
     */
    private void setState(int value) {
        // Any int is accepted; 0 means field 6 is left out.
        this.state_ = value;
    }

    /**
     * <pre>
     * 报警状态
     * </pre>
     *
     * <code>int32 state = 6;</code>
     */
    private void clearState() {
        this.state_ = 0;
    }


    /**
     * Field 7, read from tag 56 (7 << 3 | 0).
     */
    public static final int ALARM_INTERVAL_FIELD_NUMBER = 7;
    private int alarmInterval_;

    /**
     * <pre>
     * 报警间隔
     * </pre>
     *
     * <code>int32 alarm_interval = 7;</code>
     *
     * @return The alarmInterval.
     */
    public int getAlarmInterval() {
        return alarmInterval_;
    }

    /**
     * <pre>
     * 报警间隔
     * </pre>
     *
     * <code>int32 alarm_interval = 7;</code>
     *
     * @param value The alarmInterval to set.
     */
    private void setAlarmInterval(int value) {

        // Any int is accepted; 0 leaves field 7 out of the encoded message.
        alarmInterval_ = value;
    }

    /**
     * <pre>
     * 报警间隔
     * </pre>
     *
     * <code>int32 alarm_interval = 7;</code>
     */
    private void clearAlarmInterval() {

        alarmInterval_ = 0;
    }

    /**
     * Field 8, read from tag 64 (8 << 3 | 0).
     */
    public static final int NOTIFY_STATE_FIELD_NUMBER = 8;
    private int notifyState_;

    /**
     * <code>int32 notify_state = 8;</code>
     *
     * @return The notifyState.
     */
    public int getNotifyState() {
        return this.notifyState_;
    }

    /**
     * <code>int32 notify_state = 8;</code>
     *
     * @param value The notifyState to set.
     */
    private void setNotifyState(int value) {
        // Any int is accepted; 0 leaves field 8 out of the output.
        this.notifyState_ = value;
    }

    /**
     * <code>int32 notify_state = 8;</code>
     */
    private void clearNotifyState() {
        this.notifyState_ = 0;
    }


    /**
     * Field 9, read from tag 72 (9 << 3 | 0).
     */
    public static final int SUPPORT_CLIENT_CLASSIFY_FIELD_NUMBER = 9;
    private int supportClientClassify_;

    /**
     * <code>int32 support_client_classify = 9;</code>
     *
     * @return The supportClientClassify.
     */
    public int getSupportClientClassify() {
        return this.supportClientClassify_;
    }

    /**
     * <code>int32 support_client_classify = 9;</code>
     *
     * @param value The supportClientClassify to set.
     */
    private void setSupportClientClassify(int value) {
        // Any int is accepted; 0 leaves field 9 out of the output.
        this.supportClientClassify_ = value;
    }

    /**
     * <code>int32 support_client_classify = 9;</code>
     */
    private void clearSupportClientClassify() {
        this.supportClientClassify_ = 0;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Under proto3 rules, zero, empty strings and empty lists are not written at all, so a
        // field deliberately set to 0 cannot be told apart from one never set. Fields are written
        // in field-number order.
        if (time_ != 0L) {
            output.writeUInt64(1, time_);
        }
        if (!description_.isEmpty()) {
            output.writeString(2, getDescription());
        }
        if (level_ != 0) {
            output.writeInt32(3, level_);
        }
        for (int i = 0; i < images_.size(); i++) {
            // One tag-34 record per image in list order; repeated strings are never packed, so
            // each element carries its own tag.
            output.writeString(4, images_.get(i));
        }
        for (int i = 0; i < markedImages_.size(); i++) {
            // writeMessage writes the element's size from its getSerializedSize before its bytes,
            // so that element's cached size must match what it writes.
            output.writeMessage(5, markedImages_.get(i));
        }
        if (state_ != 0) {
            output.writeInt32(6, state_);
        }
        if (alarmInterval_ != 0) {
            output.writeInt32(7, alarmInterval_);
        }
        if (notifyState_ != 0) {
            output.writeInt32(8, notifyState_);
        }
        if (supportClientClassify_ != 0) {
            output.writeInt32(9, supportClientClassify_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. Caching is only correct because a built
        // message no longer changes; every condition below must match writeTo exactly, or the size
        // written ahead of a nested or delimited message will be wrong.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (time_ != 0L) {
            size += CodedOutputStream
                    .computeUInt64Size(1, time_);
        }
        if (!description_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(2, getDescription());
        }
        if (level_ != 0) {
            // int32 values are encoded as sign-extended varints, so a negative level such as -1
            // costs 10 bytes plus the 1-byte tag, 11 in total, while level 5 costs 2.
            size += CodedOutputStream
                    .computeInt32Size(3, level_);
        }
        {
            // String sizes are summed without tags first; one tag byte per element is added right
            // after.
            int dataSize = 0;
            for (int i = 0; i < images_.size(); i++) {
                // For example, image "ab" adds 1 length byte plus 2 data bytes = 3 here, and its
                // tag byte brings it to 4.
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(images_.get(i));
            }
            // With no images, dataSize stays 0 and the tag count below adds nothing, so an empty
            // list costs no bytes.
            size += dataSize;
            // one tag byte per image
            size += 1 * getImagesList().size();
        }
        // Each element adds its tag byte, a length varint and its nested size; a MarkedImg of 5
        // bytes adds 1 + 1 + 5 = 7.
        for (int i = 0; i < markedImages_.size(); i++) {
            size += CodedOutputStream
                    .computeMessageSize(5, markedImages_.get(i));
        }
        if (state_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(6, state_);
        }
        if (alarmInterval_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(7, alarmInterval_);
        }
        if (notifyState_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(8, notifyState_);
        }
        if (supportClientClassify_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(9, supportClientClassify_);
        }
        // Cached for later calls; a built message is not changed afterwards, so the value stays
        // correct.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parse overload starts from DEFAULT_INSTANCE; the library fills a fresh instance
     * through MERGE_FROM_STREAM.
     */
    public static DetectedAlarm parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static DetectedAlarm parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Reads the whole array as one DetectedAlarm; trailing bytes are not treated as a second
     * message.
     */
    public static DetectedAlarm parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static DetectedAlarm parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Reads until the stream ends, so the stream must hold exactly one message without a length
     * prefix.
     */
    public static DetectedAlarm parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static DetectedAlarm parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Expects a varint byte count before the message, the form written by writeDelimitedTo.
     */
    public static DetectedAlarm parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static DetectedAlarm parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads from an existing CodedInputStream, for use inside a larger decoding loop.
     */
    public static DetectedAlarm parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static DetectedAlarm parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns a builder seeded with the frozen default; its first setter call copies the instance.
     */
    public static DetectedAlarmBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static DetectedAlarmBuilder newBuilder(DetectedAlarm prototype) {
        // Starts from the empty default and merges the prototype in; since the start holds only
        // defaults, the result carries every non-default field of the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Exposes six of the message's private setters, each named with a trailing 2, and each
     * delegates to the setter of the same base name on instance.
     */
    public static final class DetectedAlarmBuilder extends
            GeneratedMessageLite.Builder<
                    DetectedAlarm, DetectedAlarmBuilder> implements
            MessageLiteOrBuilder {

        /**
         * Seeds the builder with the frozen default instance; nothing is copied until the first
         * setter runs.
         */
        public DetectedAlarmBuilder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <pre>
         * 报警时间
         * </pre>
         *
         * <code>uint64 time = 1;</code>
         *
         * @param value The time to set.
         * @return This builder for chaining.
         */
        public DetectedAlarmBuilder setTime2(long value) {
            // copyOnWrite copies the instance before the first change, so messages already
            // returned by build() keep their values after further builder calls.
            copyOnWrite();
            instance.setTime(value);
            // Returning the builder lets calls be chained before build().
            return this;
        }

        /**
         * <pre>
         * 报警描述
         * </pre>
         *
         * <code>string description = 2;</code>
         *
         * @param value The description to set.
         * @return This builder for chaining.
         */
        public DetectedAlarmBuilder setDescription2(
                String value) {
            copyOnWrite();
            // A null description throws NullPointerException from the message's setter, after
            // copyOnWrite has already run.
            instance.setDescription(value);
            return this;
        }


        /**
         * <pre>
         * 报警等级
         * </pre>
         *
         * <code>int32 level = 3;</code>
         *
         * @param value The level to set.
         * @return This builder for chaining.
         */
        public DetectedAlarmBuilder setLevel2(int value) {
            copyOnWrite();
            // Any int is accepted, including negatives, which are written as 10-byte varints.
            instance.setLevel(value);
            return this;
        }

        /**
         * <pre>
         * 带标注的图片
         * </pre>
         *
         * <code>repeated MarkedImg marked_images = 5;</code>
         */
        public DetectedAlarmBuilder addAllMarkedImages2(
                Iterable<? extends MarkedImg> values) {
            copyOnWrite();
            // Appends to any marked images the builder already holds instead of replacing them.
            instance.addAllMarkedImages(values);
            return this;
        }

        /**
         * <code>int32 support_client_classify = 9;</code>
         *
         * @param value The supportClientClassify to set.
         * @return This builder for chaining.
         */
        /**
         * <code>int32 state = 6;</code>
         */
        public DetectedAlarmBuilder setState2(int value) {
            copyOnWrite();
            instance.setState(value);
            return this;
        }

        /**
         * Sets field 9; a value of 0 is accepted but is then left out when the message is written.
         */
        public DetectedAlarmBuilder setSupportClientClassify2(int value) {
            copyOnWrite();
            instance.setSupportClientClassify(value);
            return this;
        }
    }

    /**
     * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM has no return of its own
     * and falls through into GET_DEFAULT_INSTANCE.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh, mutable instance for the library to parse or copy into, starting from
                // the constructor's defaults.
                return new DetectedAlarm();
            }
            case IS_INITIALIZED: {
                // No field is required, so a non-null value reports this message as initialized.
                return DEFAULT_INSTANCE;
            }
            // Freezes both repeated lists; scalar fields need nothing here because only the
            // private setters change them.
            case MAKE_IMMUTABLE: {
                images_.makeImmutable();
                markedImages_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                // Creates the builder that toBuilder returns, seeded with the default instance.
                return new DetectedAlarmBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                DetectedAlarm other = (DetectedAlarm) arg1;
                // The boolean beside each value says whether that side holds a non-default value.
                // In a merge, a zero or empty field on the other message therefore never clears a
                // value already set here.
                time_ = visitor.visitLong(time_ != 0L, time_,
                        other.time_ != 0L, other.time_);
                description_ = visitor.visitString(!description_.isEmpty(), description_,
                        !other.description_.isEmpty(), other.description_);
                level_ = visitor.visitInt(level_ != 0, level_,
                        other.level_ != 0, other.level_);
                // Repeated fields are combined list to list rather than compared by presence, so a
                // merge can add elements but never remove any.
                images_ = visitor.visitList(images_, other.images_);
                markedImages_ = visitor.visitList(markedImages_, other.markedImages_);
                state_ = visitor.visitInt(state_ != 0, state_,
                        other.state_ != 0, other.state_);
                alarmInterval_ = visitor.visitInt(alarmInterval_ != 0, alarmInterval_,
                        other.alarmInterval_ != 0, other.alarmInterval_);
                notifyState_ = visitor.visitInt(notifyState_ != 0, notifyState_,
                        other.notifyState_ != 0, other.notifyState_);
                supportClientClassify_ = visitor.visitInt(supportClientClassify_ != 0, supportClientClassify_,
                        other.supportClientClassify_ != 0, other.supportClientClassify_);
                // The bit field is combined only when merging; other visitors leave it as it is.
                if (visitor == MergeFromVisitor.INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            // Reads fields into this mutable instance until tag 0 or an end-group tag; each case
            // below matches one (field << 3) | wire-type tag.
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // The try wraps the whole loop, so the first failure stops the parse and nothing
                // after it is read.
                try {
                    boolean done = false;
                    while (!done) {
                        // Each tag is the field number shifted left three bits plus the wire type:
                        // 8 is field 1 as a varint (1<<3|0), 18 is field 2 length-delimited
                        // (2<<3|2), and 72 is field 9 as a varint. A scalar field that appears
                        // twice keeps the last value read, and a repeated field appends every
                        // occurrence, duplicates included.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                time_ = input.readUInt64();
                                break;
                            }
                            case 18: {
                                // Proto3 string fields must be valid UTF-8; invalid bytes fail the
                                // whole parse rather than producing a damaged string.
                                description_ = input.readStringRequireUtf8();
                                break;
                            }
                            // Tag 24 is field 3 as a varint (3 << 3 | 0).
                            case 24: {
                                level_ = input.readInt32();
                                break;
                            }
                            // Tag 34 is field 4 length-delimited (4 << 3 | 2); each occurrence
                            // appends one image.
                            case 34: {
                                String s = input.readStringRequireUtf8();
                                // Same copy-before-first-write rule as ensureImagesIsMutable,
                                // applied inline while parsing.
                                if (!images_.isModifiable()) {
                                    images_ =
                                            GeneratedMessageLite.mutableCopy(images_);
                                }
                                images_.add(s);
                                break;
                            }
                            // Tag 42 is field 5 length-delimited; the nested bytes are parsed by
                            // MarkedImg's own parser with the same registry.
                            case 42: {
                                if (!markedImages_.isModifiable()) {
                                    markedImages_ =
                                            GeneratedMessageLite.mutableCopy(markedImages_);
                                }
                                markedImages_.add(
                                        input.readMessage(MarkedImg.parser(), extensionRegistry));
                                break;
                            }
                            // Tags 48, 56 and 64 are fields 6, 7 and 8 as varints; each read
                            // overwrites any earlier value.
                            case 48: {
                                state_ = input.readInt32();
                                break;
                            }
                            case 56: {
                                alarmInterval_ = input.readInt32();
                                break;
                            }
                            case 64: {
                                notifyState_ = input.readInt32();
                                break;
                            }
                            case 72: {
                                supportClientClassify_ = input.readInt32();
                                break;
                            }
                            // Tags not listed here are skipped and not stored on this class, so
                            // fields from a newer schema are dropped when the message is
                            // re-serialized. skipField returns false on an end-group tag, which
                            // ends the loop just as tag 0 does at end of input.
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // dynamicMethod declares no checked exceptions, so parse errors leave here
                    // wrapped in a RuntimeException. The partly filled message is attached so
                    // callers can see what was read before the failure.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // A plain IOException is turned into InvalidProtocolBufferException carrying
                    // only its message, so both failure paths have the same shape.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
            }
            // fall through
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // PARSER is volatile, so this double-checked lock creates exactly one parser even
                // when several threads ask for it at the same time.
                if (PARSER == null) {
                    synchronized (DetectedAlarm.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<DetectedAlarm>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Reached for any method the switch does not return from, so the runtime never receives a
        // meaningless value.
        throw new UnsupportedOperationException();
    }


    /**
     * Declared final and assigned once in the static block below, at class load.
     */
    private static final DetectedAlarm DEFAULT_INSTANCE;

    static {
        // The default instance is frozen once at class load, so its shared empty lists can be
        // handed to every new message without being copied.
        DetectedAlarm defaultInstance = new DetectedAlarm();
        DEFAULT_INSTANCE = defaultInstance;
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the frozen shared instance; clearDescription reads its empty description to reset
     * the field.
     */
    public static DetectedAlarm getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Filled on first use by GET_PARSER and null until then; volatile for the double-checked lock
     * there.
     */
    private static volatile Parser<DetectedAlarm> PARSER;

    /**
     * Obtains the parser through the default instance, ending in the GET_PARSER case.
     */
    public static Parser<DetectedAlarm> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

/**
 * Protobuf type {@code MarkedImg}
 */
public static final class MarkedImg extends
        GeneratedMessageLite<MarkedImg, MarkedImg.MarkedImgBuilder> implements
        ConfigOrBuilder {
    /**
     * Fields start at proto3 defaults: an empty image and the shared immutable empty list. Neither
     * getter ever returns null.
     */
    private MarkedImg() {
        image_ = "";
        positions_ = emptyProtobufList();
    }
    /**
     * OR-combined with the other message's bits during a merge in VISIT; no writer here reads it.
     */
    private int bitField0_;
    /**
     * Field 1, read from tag 10 (1 << 3 | 2).
     */
    public static final int IMAGE_FIELD_NUMBER = 1;
    private String image_;
    /**
     * <code>string image = 1;</code>
     */
    public String getImage() {
        // Returns the empty string when field 1 was absent or empty in the input.
        return image_;
    }
    /**
     * <code>string image = 1;</code>
     */
    public ByteString
    getImageBytes() {
        // Encodes the stored String to UTF-8 on every call; no byte form is kept.
        return ByteString.copyFromUtf8(image_);
    }
    /**
     * <code>string image = 1;</code>
     */
    private void setImage(
            String value) {
        // Null is refused before the assignment, so writeTo and getSerializedSize can call isEmpty
        // on image_ without a check.
        if (value == null) {
            throw new NullPointerException();
        }
        image_ = value;
    }
    /**
     * <code>string image = 1;</code>
     */
    private void clearImage() {
        // The default instance's image is always "", so this resets to empty rather than to null.
        image_ = getDefaultInstance().getImage();
    }
    /**
     * <code>string image = 1;</code>
     */
    private void setImageBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Bytes that are not valid UTF-8 are rejected before image_ is touched, so a failed call
        // leaves the old value in place.
        checkByteStringIsUtf8(value);
        image_ = value.toStringUtf8();

    }

    /**
     * Field 2, repeated MarkPos, read from tag 18 (2 << 3 | 2).
     */
    public static final int POSITIONS_FIELD_NUMBER = 2;
    /**
     * Each entry is one MarkPos written as its own length-delimited record; the constructor sets
     * the shared empty list.
     */
    private Internal.ProtobufList<MarkPos> positions_;
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public List<MarkPos> getPositionsList() {
        // Returns the internal list itself; on a built message it is frozen.
        return positions_;
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public List<? extends SessionOrBuilder>
    getPositionsOrBuilderList() {
        // The same list as getPositionsList, viewed through SessionOrBuilder, which MarkPos
        // implements.
        return positions_;
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public int getPositionsCount() {
        // Counts the stored MarkPos entries, one per tag-18 record read or added.
        return positions_.size();
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public MarkPos getPositions(int index) {
        // Throws IndexOutOfBoundsException when index is not below getPositionsCount().
        return positions_.get(index);
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public SessionOrBuilder getPositionsOrBuilder(
            int index) {
        return positions_.get(index);
    }
    /**
     * positions_ may be the shared empty list or a list frozen by makeImmutable. Any write must
     * first take a mutable copy, or it would fail or alter a list other messages still see.
     */
    private void ensurePositionsIsMutable() {
        if (!positions_.isModifiable()) {
            positions_ =
                    GeneratedMessageLite.mutableCopy(positions_);
        }
    }

    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void setPositions(
            int index, MarkPos value) {
        // Null is refused before the list is copied, so a rejected call leaves positions
        // untouched.
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePositionsIsMutable();
        positions_.set(index, value);
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void setPositions(
            int index, MarkPos.Builder builderForValue) {
        ensurePositionsIsMutable();
        // The builder is built at call time; later changes to builderForValue do not reach the
        // stored element.
        positions_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(MarkPos value) {
        // Null is refused before the list is copied, so a rejected call changes nothing.
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePositionsIsMutable();
        positions_.add(value);
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(
            int index, MarkPos value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePositionsIsMutable();
        // Inserts before the element at index and shifts the rest right; index may equal the size
        // to append.
        positions_.add(index, value);
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(
            MarkPos.Builder builderForValue) {
        ensurePositionsIsMutable();
        // Builds the value first, then appends it.
        positions_.add(builderForValue.build());
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(
            int index, MarkPos.Builder builderForValue) {
        ensurePositionsIsMutable();
        // Builds the value first, then inserts it at index.
        positions_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addAllPositions(
            Iterable<? extends MarkPos> values) {
        ensurePositionsIsMutable();
        // Appends the values in iteration order after the existing entries.
        AbstractMessageLite.addAll(
                values, positions_);
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void clearPositions() {
        // Points back at the shared empty list instead of clearing in place, because the current
        // list may be frozen or shared.
        positions_ = emptyProtobufList();
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void removePositions(int index) {
        ensurePositionsIsMutable();
        // The copy is taken before remove runs, so an out-of-range index throws after the list has
        // already been copied.
        positions_.remove(index);
    }

    /**
     * Every parse overload starts from DEFAULT_INSTANCE and fills a fresh instance through
     * MERGE_FROM_STREAM.
     */
    public static MarkedImg parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MarkedImg parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MarkedImg parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MarkedImg parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends as one message, with no length prefix.
     */
    public static MarkedImg parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MarkedImg parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint byte count before the message, so messages written one after another can be
     * read one at a time.
     */
    public static MarkedImg parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MarkedImg parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream inside a larger decoding loop.
     */
    public static MarkedImg parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MarkedImg parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns a builder seeded with the frozen default; its first setter call copies the instance.
     */
    public static MarkedImgBuilder newBuilder() {
        return (MarkedImgBuilder) DEFAULT_INSTANCE.toBuilder();
    }
    public static MarkedImgBuilder newBuilder(MarkedImg prototype) {
        // Copies the prototype's fields into a fresh builder made from the empty default.
        return (MarkedImgBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MarkedImg}
     */
    public static final class MarkedImgBuilder extends
            GeneratedMessageLite.Builder<
                    MarkedImg, MarkedImgBuilder> implements
            ConfigOrBuilder {
        // Construct using Live.MarkedImg.newBuilder()
        public MarkedImgBuilder() {
            // Starts from the frozen default; copyOnWrite makes the private copy on the first
            // change.
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>string image = 1;</code>
         */
        public MarkedImgBuilder setImage2(
                String value) {
            // Copies the wrapped message first if needed, so messages already built from this
            // builder keep their old image.
            copyOnWrite();
            instance.setImage(value);
            return this;
        }

        /**
         * <code>repeated .MarkPos positions = 2;</code>
         */
        public MarkedImgBuilder addAllPositions2(
                Iterable<? extends MarkPos> values) {
            // Copies first, then appends to any positions the builder already holds.
            copyOnWrite();
            instance.addAllPositions(values);
            return this;
        }
    }
    /**
     * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM falls through into
     * GET_DEFAULT_INSTANCE after its loop.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh, mutable instance whose constructor sets the empty image and the shared
                // empty list.
                return new MarkedImg();
            }
            case IS_INITIALIZED: {
                // Any non-null result reports the message as initialized, since neither field is
                // required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the positions list, so later writes must go through a copy.
                positions_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                // Creates the builder that toBuilder returns, seeded with the default instance.
                return new MarkedImgBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MarkedImg other = (MarkedImg) arg1;
                // When merging, a non-empty image from other replaces this one, and an empty one
                // leaves it unchanged.
                image_ = visitor.visitString(
                        !image_.isEmpty(), image_,
                        !other.image_.isEmpty(), other.image_);
                // When merging, other's positions are appended after this message's own.
                positions_= visitor.visitList(positions_, other.positions_);
                // Only a merge combines the presence bits; other visitors leave bitField0_ as it
                // is.
                if (visitor == GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                // Reads into this mutable instance; the registry is passed on to nested MarkPos
                // reads.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // A tag is the field number shifted left by three plus the wire type. So
                        // 10 is field 1 and 18 is field 2, both length-delimited. Tag 0 means the
                        // input has ended.
                        switch (tag) {
                            // The default branch sits before the numbered cases, but a switch
                            // matches by value, so tags 10 and 18 still reach their own cases.
                            case 0:
                                done = true;
                                break;
                            default: {
                                // Unknown fields are skipped, so data with extra fields still
                                // parses. skipField returns false at an end-group tag, which ends
                                // this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                String s = input.readStringRequireUtf8();

                                // If image appears more than once in the input, the last value
                                // wins.
                                image_ = s;
                                break;
                            }
                            case 18: {
                                // Follows the same copy-before-write rule as
                                // ensurePositionsIsMutable. Each occurrence of field 2 appends one
                                // MarkPos.
                                if (!positions_.isModifiable()) {
                                    positions_ =
                                            GeneratedMessageLite.mutableCopy(positions_);
                                }
                                positions_.add(
                                        input.readMessage(MarkPos.parser(), extensionRegistry));
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked and carry the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException is turned into InvalidProtocolBufferException
                        // carrying only its message, so both failure paths look the same to
                        // callers.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // After its loop ends, MERGE_FROM_STREAM falls through to here and returns the default
            // instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field lets the unlocked check see a fully built parser, and the
                // lock keeps it to a single instance.
                if (PARSER == null) {    synchronized (MarkedImg.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Any unhandled method is refused rather than answered with a wrong value.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty image is the proto3 default and is not written. This test must match the one in
        // getSerializedSize.
        if (!image_.isEmpty()) {
            // Writes tag byte 10, the length varint and the UTF-8 bytes of the image.
            output.writeString(1, getImage());
        }
        for (int i = 0; i < positions_.size(); i++) {
            // Each entry is written as its own length-delimited field 2, in list order.
            output.writeMessage(2, positions_.get(i));
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // A value of -1 means the size is not yet computed. The cached value assumes the message
        // no longer changes.
        if (size != -1) return size;

        size = 0;
        if (!image_.isEmpty()) {
            // Example: image "abc" takes 1 tag byte + 1 length byte + 3 = 5 bytes.
            size += CodedOutputStream
                    .computeStringSize(1, getImage());
        }
        for (int i = 0; i < positions_.size(); i++) {
            // Each entry adds its tag byte, a length varint and its own size; a MarkPos of 6 bytes
            // adds 1 + 1 + 6 = 8.
            size += CodedOutputStream
                    .computeMessageSize(2, positions_.get(i));
        }
        // Cached for later calls; it stays correct because a built message is not changed
        // afterwards.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Obtains the parser through the default instance, ending in the GET_PARSER case.
     */
    public static Parser<MarkedImg> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Declared final and set once in the static block that follows.
     */
    private static final MarkedImg DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new MarkedImg();
        // Freezing makes the default's empty list unmodifiable, which is why every writer copies
        // it first.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static MarkedImg getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null until GET_PARSER first runs; volatile for the double-checked lock there.
     */
    private static volatile Parser<MarkedImg> PARSER;
}

/**
 * Protobuf-lite message with id (1), type (2), body (3), cmdType (4), and a oneof "data" holding
 * one of fields 5–7 or 9–12. Setters are private, so changes go through MessageBuilder.
 */
public static final class Message extends GeneratedMessageLite<Message, Message.MessageBuilder> implements MessageLiteOrBuilder {
    /**
     * Field numbers are listed in name order, not number order; the tags read in MERGE_FROM_STREAM
     * are (number << 3) | wire type.
     */
    public static final int BODY_FIELD_NUMBER = 3;
    public static final int CMDTYPE_FIELD_NUMBER = 4;
    public static final int DETECTEDALARM_FIELD_NUMBER = 7;
    public static final int HEART_FIELD_NUMBER = 5;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int LOWBATTERY_FIELD_NUMBER = 12;
    /**
     * Created on first use by GET_PARSER; initialized to null before DEFAULT_INSTANCE is built.
     */
    private static volatile Parser<Message> PARSER = null;
    public static final int PUSHSTREAM_FIELD_NUMBER = 6;
    public static final int SENTINEL_FIELD_NUMBER = 10;
    public static final int SHOCKDETECTED_FIELD_NUMBER = 11;
    public static final int TYPE_FIELD_NUMBER = 2;
    public static final int VIDEO_FIELD_NUMBER = 9;
    /**
     * Field 3; null means unset, which getBody hides by returning the default and hasBody exposes.
     */
    private MessageResp body_;
    /**
     * Field 4, int32; written only when nonzero.
     */
    private int cmdType_;
    /**
     * Holds the single oneof member: a String for heart, otherwise the message for the case in
     * dataCase_. It is null when dataCase_ is 0.
     */
    private Object data_;
    /**
     * Field 2, int32; written only when nonzero.
     */
    private int type_;
    /**
     * Shared empty message that parsers and builders start from. It is made immutable in the
     * static block below.
     */
    private static final Message DEFAULT_INSTANCE = new Message();
    /**
     * Field number of the member in data_, or 0 when none is set. It must always change together
     * with data_.
     */
    private int dataCase_ = 0;
    /**
     * Field 1; never null, since setId and setIdBytes refuse null and the parser reads only
     * strings.
     */
    private String id_ = "";

    static {
        // Must run after DEFAULT_INSTANCE is created. Freezing it keeps builders from mutating the
        // shared default.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the parser.
     */
    private Message() {
    }

    /**
     * Names the oneof members by field number, with DATA_NOT_SET for 0; getDataCase turns
     * dataCase_ into one of these through forNumber.
     */
    public enum DataCase implements Internal.EnumLite {
        HEART(5),
        PUSHSTREAM(6),
        DETECTEDALARM(7),
        VIDEO(9),
        SENTINEL(10),
        SHOCKDETECTED(11),
        LOWBATTERY(12),
        DATA_NOT_SET(0);
        
        /**
         * The field number of the member, also returned by getNumber.
         */
        public final int number;

        DataCase(int value) {
            this.number = value;
        }

        @Override // com.google.protobuf.Internal.EnumLite
        public int getNumber() {
            return this.number;
        }

        /**
         * Returns null for any number not listed, including 8, which has no member. The setters in
         * this class store only listed numbers.
         */
        public static DataCase forNumber(int value) {
            // For example, forNumber(9) passes the first four checks and returns VIDEO from the
            // switch, and forNumber(8) reaches the switch's default and returns null.
            if (value != 0) {
                if (value != 5) {
                    if (value != 6) {
                        if (value != 7) {
                            switch (value) {
                                case 9:
                                    return VIDEO;
                                case 10:
                                    return SENTINEL;
                                case 11:
                                    return SHOCKDETECTED;
                                case 12:
                                    return LOWBATTERY;
                                default:
                                    return null;
                            }
                        } else {
                            return DETECTEDALARM;
                        }
                    } else {
                        return PUSHSTREAM;
                    }
                } else {
                    return HEART;
                }
            } else {
                return DATA_NOT_SET;
            }
        }
    }

    /**
     * Computed from dataCase_ on every call; no enum value is stored in the message.
     */
    public DataCase getDataCase() {
        return DataCase.forNumber(this.dataCase_);
    }

    /**
     * Resets both halves of the oneof together, keeping the rule that dataCase_ 0 goes with a null
     * data_.
     */
    private void clearData() {
        this.dataCase_ = 0;
        this.data_ = null;
    }

    /**
     * Returns the empty string when field 1 was absent or empty; the two cases cannot be told
     * apart.
     */
    public String getId() {
        return this.id_;
    }

    /**
     * Encodes the stored string again on every call.
     */
    public ByteString getIdBytes() {
        return ByteString.copyFromUtf8(this.id_);
    }

    private void setId(String value) {
        // Null is refused; an absent id is represented by the empty string instead.
        Objects.requireNonNull(value);
        this.id_ = value;
    }

    private void setIdBytes(ByteString value) {
        Objects.requireNonNull(value);
        // Bytes that are not valid UTF-8 are rejected with an exception before id_ changes.
        checkByteStringIsUtf8(value);
        this.id_ = value.toStringUtf8();
    }

    /**
     * Resets to the default instance's id, which is the empty string, so writeTo then omits field
     * 1.
     */
    private void clearId() {
        this.id_ = getDefaultInstance().getId();
    }

    /**
     * Returns 0 when field 2 was absent or zero.
     */
    public int getType() {
        return this.type_;
    }

    /**
     * Any int is accepted; 0 leaves field 2 out of the output.
     */
    private void setType(int value) {
        this.type_ = value;
    }

    private void clearType() {
        this.type_ = 0;
    }

    /**
     * Never returns null: an unset body reads as the default MessageResp. Use hasBody to tell
     * unset from empty.
     */
    public MessageResp getBody() {
        MessageResp live$MessageResp = this.body_;
        return live$MessageResp == null ? MessageResp.getDefaultInstance() : live$MessageResp;
    }

    private void setBody(MessageResp value) {
        // Null is refused; clearBody is the way to make field 3 unset.
        Objects.requireNonNull(value);
        this.body_ = value;
    }

    private void setBody(MessageResp.MessageRespBuilder builderForValue) {
        // The builder is built at call time; later changes to it do not reach body_.
        this.body_ = builderForValue.build();
    }

    /**
     * An unset or default body is replaced outright. Otherwise value's set fields are merged over
     * a copy of the current body.
     */
    private void mergeBody(MessageResp value) {
        MessageResp live$MessageResp = this.body_;
        if (live$MessageResp == null || live$MessageResp == MessageResp.getDefaultInstance()) {
            this.body_ = value;
        } else {
            // MessageResp has no required fields, so buildPartial gives the same result as build
            // here without the initialization check.
            this.body_ = MessageResp.newBuilder(this.body_).mergeFrom(value).buildPartial();
        }
    }

    private void clearBody() {
        // Unlike clearId, this sets null, so hasBody turns false and writeTo leaves field 3 out
        // entirely.
        this.body_ = null;
    }

    public boolean hasBody() {
        return this.body_ != null;
    }

    /**
     * Returns 0 when field 4 was absent or zero.
     */
    public int getCmdType() {
        return this.cmdType_;
    }

    /**
     * Any int is accepted; 0 leaves field 4 out of the output.
     */
    private void setCmdType(int value) {
        this.cmdType_ = value;
    }

    private void clearCmdType() {
        this.cmdType_ = 0;
    }

    /**
     * The cast relies on dataCase_ 5 always being paired with a String in data_. Any other case
     * yields the empty string.
     */
    public String getHeart() {
        return this.dataCase_ == 5 ? (String) this.data_ : "";
    }

    /**
     * Builds a new ByteString from the string on every call.
     */
    public ByteString getHeartBytes() {
        return ByteString.copyFromUtf8(this.dataCase_ == 5 ? (String) this.data_ : "");
    }

    /**
     * Setting heart drops any other oneof member.
     */
    private void setHeart(String value) {
        // Null is refused before dataCase_ changes, so a failed call keeps whatever member was
        // stored.
        Objects.requireNonNull(value);
        this.dataCase_ = 5;
        this.data_ = value;
    }

    private void setHeartBytes(ByteString value) {
        Objects.requireNonNull(value);
        // Invalid UTF-8 throws here, before the oneof is touched, so the current member stays in
        // place.
        checkByteStringIsUtf8(value);
        this.dataCase_ = 5;
        this.data_ = value.toStringUtf8();
    }

    /**
     * Clears only when heart is the current member, so calling it while another member is set
     * changes nothing.
     */
    private void clearHeart() {
        if (this.dataCase_ == 5) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    /**
     * Returns the default PushStream, never null, when another member or none is stored.
     */
    public PushStream getPushStream() {
        return this.dataCase_ == 6 ? (PushStream) this.data_ : PushStream.getDefaultInstance();
    }

    /**
     * Replaces any other oneof member. The builder overload below builds the value first.
     */
    private void setPushStream(PushStream value) {
        // Null is refused before data_ changes, so a failed call keeps the current member.
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 6;
    }

    private void setPushStream(PushStream.PushStreamBuilder builderForValue) {
        // The builder is built at call time; later changes to it do not reach data_.
        this.data_ = builderForValue.build();
        this.dataCase_ = 6;
    }

    /**
     * data_ is replaced when another member or none is stored, or when it holds the shared
     * default. Otherwise the fields are merged into a new instance, so the stored value, which may
     * be shared, is not mutated. The case is set last, once data_ holds a PushStream.
     */
    private void mergePushStream(PushStream value) {
        if (this.dataCase_ != 6 || this.data_ == PushStream.getDefaultInstance()) {
            this.data_ = value;
        } else {
            // For example, a stored PushStream with state 1 merged with a value holding channel 2
            // ends with state 1 and channel 2; if the value also held state 3, state would become
            // 3.
            this.data_ = PushStream.newBuilder((PushStream) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 6;
    }

    /**
     * Same rule as clearHeart, for field 6.
     */
    private void clearPushStream() {
        if (this.dataCase_ == 6) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public DetectedAlarm getDetectedAlarm() {
        // Returns the default DetectedAlarm when the member is not 7.
        return this.dataCase_ == 7 ? (DetectedAlarm) this.data_ : DetectedAlarm.getDefaultInstance();
    }

    private void setDetectedAlarm(DetectedAlarm value) {
        // Null is refused before data_ changes, and the new value replaces any other member.
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 7;
    }

    private void setDetectedAlarm(DetectedAlarm.DetectedAlarmBuilder builderForValue) {
        // Built at call time, so later changes to the builder do not reach data_.
        this.data_ = builderForValue.build();
        this.dataCase_ = 7;
    }

    /**
     * Same rule as mergePushStream, for field 7.
     */
    private void mergeDetectedAlarm(DetectedAlarm value) {
        if (this.dataCase_ != 7 || this.data_ == DetectedAlarm.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = DetectedAlarm.newBuilder((DetectedAlarm) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 7;
    }

    private void clearDetectedAlarm() {
        // Changes nothing unless the detected alarm is the current member.
        if (this.dataCase_ == 7) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public Video getVideo() {
        // Returns the default Video when the member is not 9.
        return this.dataCase_ == 9 ? (Video) this.data_ : Video.getDefaultInstance();
    }

    private void setVideo(Video value) {
        // Null is refused before data_ changes; the Video is stored by reference.
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 9;
    }

    private void setVideo(Video.VideoBuilder builderForValue) {
        // Built at call time, then stored as member 9.
        this.data_ = builderForValue.build();
        this.dataCase_ = 9;
        }
    
    /**
     * Same rule as mergePushStream, for field 9.
     */
    private void mergeVideo(Video value) {
        if (this.dataCase_ != 9 || this.data_ == Video.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Video.newBuilder((Video) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 9;
    }
    
    private void clearVideo() {
        // Changes nothing unless the video is the current member.
        if (this.dataCase_ == 9) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public Sentinel getSentinel() {
        // Returns the default Sentinel when the member is not 10.
        return this.dataCase_ == 10 ? (Sentinel) this.data_ : Sentinel.getDefaultInstance();
    }

    private void setSentinel(Sentinel value) {
        // Null is refused before data_ changes; any other member is replaced.
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 10;
    }

    private void setSentinel(Sentinel.SentinelBuilder builderForValue) {
        // Built at call time, then stored as member 10.
        this.data_ = builderForValue.build();
        this.dataCase_ = 10;
        }
    
        /**
         * Same rule as mergePushStream, for field 10.
         */
        private void mergeSentinel(Sentinel value) {
        if (this.dataCase_ != 10 || this.data_ == Sentinel.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Sentinel.newBuilder((Sentinel) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 10;
    }
    
    private void clearSentinel() {
        // Changes nothing unless the sentinel is the current member.
        if (this.dataCase_ == 10) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public ShockDetected getShockDetected() {
        // Returns the default ShockDetected when the member is not 11.
        return this.dataCase_ == 11 ? (ShockDetected) this.data_ : ShockDetected.getDefaultInstance();
    }

    private void setShockDetected(ShockDetected value) {
        // Null is refused before data_ changes; any other member is replaced.
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 11;
    }

    private void setShockDetected(ShockDetected.ShockDetectedBuilder builderForValue) {
        // Built at call time, then stored as member 11.
        this.data_ = builderForValue.build();
        this.dataCase_ = 11;
        }
    
        /**
         * Same rule as mergePushStream, for field 11.
         */
        private void mergeShockDetected(ShockDetected value) {
        if (this.dataCase_ != 11 || this.data_ == ShockDetected.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = ShockDetected.newBuilder((ShockDetected) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 11;
    }
    
    private void clearShockDetected() {
        // Changes nothing unless the shock event is the current member.
        if (this.dataCase_ == 11) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public LowBattery getLowBattery() {
        // Returns the default LowBattery when the member is not 12.
        return this.dataCase_ == 12 ? (LowBattery) this.data_ : LowBattery.getDefaultInstance();
    }

    private void setLowBattery(LowBattery value) {
        // Null is refused before data_ changes; any other member is replaced.
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 12;
    }

    private void setLowBattery(LowBattery.LowBatteryBuilder builderForValue) {
        // Built at call time, then stored as member 12.
        this.data_ = builderForValue.build();
        this.dataCase_ = 12;
    }

    /**
     * Same rule as mergePushStream, for field 12.
     */
    private void mergeLowBattery(LowBattery value) {
        if (this.dataCase_ != 12 || this.data_ == LowBattery.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = LowBattery.newBuilder((LowBattery) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 12;
    }

    private void clearLowBattery() {
        // Changes nothing unless the low-battery event is the current member.
        if (this.dataCase_ == 12) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    /**
     * Writes fields in field-number order, skipping id, type and cmdType at their defaults and
     * body when null, then the current oneof member if there is one.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.id_.isEmpty()) {
            // An empty id writes nothing, so an id sent as the empty string reads back the same as
            // a missing one.
            output.writeString(1, getId());
        }
        int i = this.type_;
        if (i != 0) {
            output.writeInt32(2, i);
        }
        if (this.body_ != null) {
            // Presence decides, not content: a body set to the empty default is still written, as
            // tag 26 followed by length 0, two bytes.
            output.writeMessage(3, getBody());
        }
        int i2 = this.cmdType_;
        if (i2 != 0) {
            output.writeInt32(4, i2);
        }
        // At most one of these oneof branches runs, since dataCase_ holds a single number.
        if (this.dataCase_ == 5) {
            // Heart is the only string member, so it uses writeString; the other members are
            // length-delimited messages.
            output.writeString(5, getHeart());
        }
        if (this.dataCase_ == 6) {
            // dataCase_ 6 is only ever stored together with a PushStream in data_, which this cast
            // relies on; the same pairing holds for each case below.
            output.writeMessage(6, (PushStream) this.data_);
        }
        if (this.dataCase_ == 7) {
            output.writeMessage(7, (DetectedAlarm) this.data_);
        }
        if (this.dataCase_ == 9) {
            output.writeMessage(9, (Video) this.data_);
        }
        if (this.dataCase_ == 10) {
            output.writeMessage(10, (Sentinel) this.data_);
        }
        if (this.dataCase_ == 11) {
            output.writeMessage(11, (ShockDetected) this.data_);
        }
        if (this.dataCase_ == 12) {
            output.writeMessage(12, (LowBattery) this.data_);
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. The cached value stays valid because built
        // messages change only through builders that copy first.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // Fields at their defaults (empty id, zero ints, unset body) add nothing, matching what
        // writeTo skips. The two methods must test the same conditions, or a length prefix written
        // for this message would not match its bytes.
        int size2 = this.id_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, getId());
        int i = this.type_;
        if (i != 0) {
            size2 += CodedOutputStream.computeInt32Size(2, i);
        }
        if (this.body_ != null) {
            // Counts tag 26, the length varint and the body's own size; a body holding only code
            // 200 (3 bytes) adds 1 + 1 + 3 = 5.
            size2 += CodedOutputStream.computeMessageSize(3, getBody());
        }
        int i2 = this.cmdType_;
        if (i2 != 0) {
            size2 += CodedOutputStream.computeInt32Size(4, i2);
        }
        if (this.dataCase_ == 5) {
            // For example, heart "hi" adds 1 tag byte + 1 length byte + 2 = 4 bytes.
            size2 += CodedOutputStream.computeStringSize(5, getHeart());
        }
        if (this.dataCase_ == 6) {
            size2 += CodedOutputStream.computeMessageSize(6, (PushStream) this.data_);
        }
        if (this.dataCase_ == 7) {
            size2 += CodedOutputStream.computeMessageSize(7, (DetectedAlarm) this.data_);
        }
        if (this.dataCase_ == 9) {
            size2 += CodedOutputStream.computeMessageSize(9, (Video) this.data_);
        }
        if (this.dataCase_ == 10) {
            size2 += CodedOutputStream.computeMessageSize(10, (Sentinel) this.data_);
        }
        if (this.dataCase_ == 11) {
            size2 += CodedOutputStream.computeMessageSize(11, (ShockDetected) this.data_);
        }
        if (this.dataCase_ == 12) {
            size2 += CodedOutputStream.computeMessageSize(12, (LowBattery) this.data_);
        }
        // Cached for later calls; the value stays correct because a built Message is not changed
        // afterwards.
        this.memoizedSerializedSize = size2;
        return size2;
    }

    /**
     * Every parse entry point starts from DEFAULT_INSTANCE, so fields absent from the input read
     * as their defaults.
     */
    public static Message parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    /**
     * The registry is passed on to the nested reads of body and the oneof members.
     */
    public static Message parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Message parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Reads until the stream ends as one message, with no length prefix.
     */
    public static Message parseFrom(InputStream input) throws IOException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Message parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message.
     */
    public static Message parseDelimitedFrom(InputStream input) throws IOException {
        return (Message) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Message parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Message) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads from an existing CodedInputStream inside a larger decoding loop.
     */
    public static Message parseFrom(CodedInputStream input) throws IOException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns a builder seeded with the frozen default; its first setter call copies the instance.
     */
    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from the empty default and merges prototype's set fields into a fresh copy, leaving
     * prototype untouched.
     */
    public static MessageBuilder newBuilder(Message prototype) {
        return (MessageBuilder) ((MessageBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Builder exposing a subset of the setters. Each call copies the instance before writing.
     */
    public static final class MessageBuilder extends GeneratedMessageLite.Builder<Message, MessageBuilder> implements MessageLiteOrBuilder {

        /**
         * Seeds the builder with the frozen default; the first setter call takes the private copy.
         */
        public MessageBuilder() {
            super(Message.DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs before each change, so messages already built from this builder keep
         * their values.
         */
        public MessageBuilder setType3(int type3) {
            copyOnWrite();
            ((Message) this.instance).setType(type3);
            return this;
        }

        public MessageBuilder setCmdType2(int cmdType2) {
            // Same copy-then-set pattern; a cmdType of 0 is accepted and then left out of the
            // output.
            copyOnWrite();
            ((Message) this.instance).setCmdType(cmdType2);
            return this;
        }

        public MessageBuilder setHeart2(String heart2) {
            // Replaces whatever oneof member the builder held; a null heart throws from setHeart
            // after the copy has been taken.
            copyOnWrite();
            ((Message) this.instance).setHeart(heart2);
            return this;
        }

        public MessageBuilder setVideo2(Video video2) {
            // Stores the given Video by reference as the oneof member, replacing any earlier
            // member; null throws from setVideo.
            copyOnWrite();
            ((Message) this.instance).setVideo(video2);
            return this;
        }

        public MessageBuilder setDetectedAlarm2(DetectedAlarm alarm) {
            // Stores the alarm as member 7, replacing any other member; null throws from
            // setDetectedAlarm.
            copyOnWrite();
            ((Message) this.instance).setDetectedAlarm(alarm);
            return this;
        }

        public MessageBuilder setLowBattery2(LowBattery value) {
            // Stores the value as member 12, replacing any other member; null throws from
            // setLowBattery.
            copyOnWrite();
            ((Message) this.instance).setLowBattery(value);
            return this;
        }
    }

    /**
     * Unlike the other classes, MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE leave the switch with
     * break and share the return of DEFAULT_INSTANCE at the end.
     */
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            // Gives builders and parsers a fresh mutable instance to fill.
            case NEW_MUTABLE_INSTANCE:
                return new Message();
            case IS_INITIALIZED:
                // No field is required, so a non-null answer reports the message as initialized.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Nothing is frozen here: body_ and the oneof member are messages held by
                // reference, and there is no repeated field.
                return null;
            case NEW_BUILDER:
                // Creates the builder that toBuilder returns, seeded with the default instance.
                return new MessageBuilder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Message other = (Message) arg1;
                // For scalars the has-flags mean "differs from the default" (non-empty string,
                // non-zero int). During a merge, a zero or empty value in other therefore does not
                // overwrite a set value.
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                // Presence is judged by null rather than by a flag; during a merge the visitor
                // combines two set bodies or keeps whichever one is set.
                this.body_ = visitor.visitMessage(this.body_, other.body_);
                this.cmdType_ = visitor.visitInt(this.cmdType_ != 0, this.cmdType_, other.cmdType_ != 0, other.cmdType_);
                // Only the member set in other is visited. The flag passed tells the visitor
                // whether this message holds that same member, which decides between merging and
                // replacing.
                switch (other.getDataCase()) {
                    case HEART:
                        this.data_ = visitor.visitOneofString(this.dataCase_ == 5, this.data_, other.data_);
                        break;
                    case PUSHSTREAM:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 6, this.data_, other.data_);
                        break;
                    case DETECTEDALARM:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 7, this.data_, other.data_);
                        break;
                    case VIDEO:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 9, this.data_, other.data_);
                        break;
                    case SENTINEL:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 10, this.data_, other.data_);
                        break;
                    case SHOCKDETECTED:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 11, this.data_, other.data_);
                        break;
                    case LOWBATTERY:
                        this.data_ = visitor.visitOneofMessage(this.dataCase_ == 12, this.data_, other.data_);
                        break;
                    case DATA_NOT_SET:
                        // Tells the visitor whether this message holds a member while other holds
                        // none.
                        visitor.visitOneofNotSet(this.dataCase_ != 0);
                        break;
                    default:
                        // Not reached for values forNumber returns, since every listed case is
                        // handled above.
                        break;
                }
                // The branches above update data_ but not dataCase_, so a merge copies the case
                // here. If other has no member set, the current one is kept. Other visitors leave
                // dataCase_ alone.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE && other.dataCase_ != 0) {
                    this.dataCase_ = other.dataCase_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                // The registry is passed to every nested readMessage call below.
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Each tag packs the field number and the wire type as (field << 3) |
                        // type. So 10 is field 1 length-delimited (1*8+2), 16 is field 2 varint
                        // (2*8+0), and 98 is field 12 length-delimited (12*8+2). A tag of 0 means
                        // the input has ended.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Tag 10 is field 1; invalid UTF-8 fails the whole parse rather
                                // than storing a damaged id.
                                this.id_ = input.readStringRequireUtf8();
                                break;
                            case 16:
                                // Tag 16 is field 2 as a varint; a later occurrence overwrites
                                // this one.
                                this.type_ = input.readInt32();
                                break;
                            // A second occurrence of field 3 is merged into the body already read
                            // rather than replacing it. Fields set in the newer copy win.
                            case 26: {
                                MessageResp.MessageRespBuilder subBuilder = null;
                                if (this.body_ != null) {
                                    subBuilder = (MessageResp.MessageRespBuilder) this.body_.toBuilder();
                                }
                                // readMessage reads a length prefix and parses exactly that many
                                // bytes with MessageResp's parser.
                                this.body_ = input.readMessage(MessageResp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.body_);
                                    this.body_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 32:
                                // Tag 32 is field 4 as a varint (4 << 3 | 0); the last occurrence
                                // wins.
                                this.cmdType_ = input.readInt32();
                                break;
                            // Reading heart takes over the oneof: whatever member was stored
                            // before is dropped, and a repeated heart keeps only the last value.
                            case 42: {
                                String heart = input.readStringRequireUtf8();
                                this.dataCase_ = 5;
                                this.data_ = heart;
                                break;
                            }
                            // An earlier PushStream in the same stream is merged with the new one,
                            // and any other oneof member is dropped. dataCase_ is set only after
                            // readMessage returns, so a read that throws leaves both data_ and
                            // dataCase_ as they were.
                            case 50: {
                                PushStream.PushStreamBuilder subBuilder = null;
                                if (this.dataCase_ == 6) {
                                    subBuilder = (PushStream.PushStreamBuilder) ((PushStream) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(PushStream.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((PushStream) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 6;
                                break;
                            }
                            // Tag 58 is field 7 (7 << 3 | 2); same merge-then-set pattern as field
                            // 6, for DetectedAlarm.
                            case 58: {
                                DetectedAlarm.DetectedAlarmBuilder subBuilder = null;
                                if (this.dataCase_ == 7) {
                                    subBuilder = (DetectedAlarm.DetectedAlarmBuilder) ((DetectedAlarm) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(DetectedAlarm.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((DetectedAlarm) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 7;
                                break;
                            }
                            // Tag 74 is field 9 (9 << 3 | 2); same pattern, for Video.
                            case 74: {
                                Video.VideoBuilder subBuilder = null;
                                if (this.dataCase_ == 9) {
                                    subBuilder = (Video.VideoBuilder) ((Video) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Video.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Video) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 9;
                                break;
                            }
                            // Tag 82 is field 10 (10 << 3 | 2); same pattern, for Sentinel.
                            case 82: {
                                Sentinel.SentinelBuilder subBuilder = null;
                                if (this.dataCase_ == 10) {
                                    subBuilder = (Sentinel.SentinelBuilder) ((Sentinel) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Sentinel.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Sentinel) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 10;
                                break;
                            }
                            // Tag 90 is field 11 (11 << 3 | 2); same pattern, for ShockDetected.
                            case 90: {
                                ShockDetected.ShockDetectedBuilder subBuilder = null;
                                if (this.dataCase_ == 11) {
                                    subBuilder = (ShockDetected.ShockDetectedBuilder) ((ShockDetected) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(ShockDetected.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((ShockDetected) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 11;
                                break;
                            }
                            // Same merge-then-set pattern, for LowBattery.
                            case 98: {
                                LowBattery.LowBatteryBuilder subBuilder = null;
                                if (this.dataCase_ == 12) {
                                    subBuilder = (LowBattery.LowBatteryBuilder) ((LowBattery) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(LowBattery.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((LowBattery) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 12;
                                break;
                            }
                            // Unknown fields are skipped, including field 8 and anything above 12.
                            // skipField returns false on an end-group tag, which also ends the
                            // loop.
                            default:
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors leave dynamicMethod unchecked, with the partly filled
                        // message attached for the caller.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException becomes InvalidProtocolBufferException carrying only
                        // its message, so both paths have the same shape.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // Leaves the switch for the shared return of DEFAULT_INSTANCE; the parsed data
                // stays in this instance, not in the returned one.
                break;
            }
            case GET_DEFAULT_INSTANCE:
                // Leaves the switch for the shared return at the end.
                break;
            case GET_PARSER:
                // Double-checked locking. Because PARSER is volatile, threads that skip the lock
                // still see a fully constructed parser.
                if (PARSER == null) {
                    synchronized (Message.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any unhandled method is refused rather than answered with a wrong value.
                throw new UnsupportedOperationException();
        }
        // Shared exit for MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the frozen shared instance that every parser and builder starts from.
     */
    public static Message getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Obtains the parser through the default instance, ending in the GET_PARSER case.
     */
    public static Parser<Message> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

/**
 * Protobuf type {@code MessageResp}
 */
public static final class MessageResp extends
        GeneratedMessageLite<MessageResp, MessageResp.MessageRespBuilder> implements
        MessageLiteOrBuilder {
    /**
     * Fields start at proto3 defaults: code 0 and an empty msg. msg is never null.
     */
    private MessageResp() {
        msg_ = "";
    }
    /**
     * Field 1, read from tag 8 (1 << 3 | 0).
     */
    public static final int CODE_FIELD_NUMBER = 1;
    /**
     * Starts at 0, which writeTo omits and VISIT treats as unset.
     */
    private int code_;
    /**
     * <pre>
     * status code
     * </pre>
     *
     * <code>int32 code = 1;</code>
     */
    public int getCode() {
        return code_;
    }
    /**
     * <pre>
     * status code
     * </pre>
     *
     * <code>int32 code = 1;</code>
     */
    private void setCode(int value) {

        // Any int is accepted; 0 leaves field 1 out of the output.
        code_ = value;
    }
    /**
     * <pre>
     * status code
     * </pre>
     *
     * <code>int32 code = 1;</code>
     */
    private void clearCode() {

        // 0 is the proto3 default, so a cleared code is not serialized.
        code_ = 0;
    }

    /**
     * Field 2, read from tag 18 (2 << 3 | 2).
     */
    public static final int MSG_FIELD_NUMBER = 2;
    /**
     * Never null: the constructor sets the empty string and both setters refuse null.
     */
    private String msg_;
    /**
     * <pre>
     * message
     * </pre>
     *
     * <code>string msg = 2;</code>
     */
    public String getMsg() {
        return msg_;
    }
    /**
     * <pre>
     * message
     * </pre>
     *
     * <code>string msg = 2;</code>
     */
    public ByteString
    getMsgBytes() {
        // Encodes the stored String to UTF-8 on every call.
        return ByteString.copyFromUtf8(msg_);
    }
    /**
     * <pre>
     * message
     * </pre>
     *
     * <code>string msg = 2;</code>
     */
    private void setMsg(
            String value) {
        // Null is refused before the assignment, so writeTo and getSerializedSize can call isEmpty
        // on msg_.
        if (value == null) {
            throw new NullPointerException();
        }

        msg_ = value;
    }
    /**
     * <pre>
     * message
     * </pre>
     *
     * <code>string msg = 2;</code>
     */
    private void clearMsg() {

        // The default instance's msg is always "", so this resets to empty.
        msg_ = getDefaultInstance().getMsg();
    }
    /**
     * <pre>
     * message
     * </pre>
     *
     * <code>string msg = 2;</code>
     */
    private void setMsgBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Bytes that are not valid UTF-8 are rejected before msg_ is changed.
        checkByteStringIsUtf8(value);

        msg_ = value.toStringUtf8();

    }


    /**
     * Every parse overload starts from DEFAULT_INSTANCE and fills a fresh instance through
     * MERGE_FROM_STREAM.
     */
    public static MessageResp parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MessageResp parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MessageResp parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MessageResp parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends as one message, with no length prefix.
     */
    public static MessageResp parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MessageResp parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Expects a varint byte count before the message, so several responses can share one stream.
     */
    public static MessageResp parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MessageResp parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream, as when a MessageResp is embedded in a Message.
     */
    public static MessageResp parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MessageResp parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns a builder seeded with the frozen default; its first change copies the instance.
     */
    public static MessageRespBuilder newBuilder() {
        return (MessageRespBuilder) DEFAULT_INSTANCE.toBuilder();
    }
    public static MessageRespBuilder newBuilder(MessageResp prototype) {
        // Copies the prototype's fields into a fresh builder made from the empty default.
        return (MessageRespBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MessageResp}
     */
    public static final class MessageRespBuilder extends
            GeneratedMessageLite.Builder<
                    MessageResp, MessageRespBuilder> implements
            MessageLiteOrBuilder {
        // Construct using Live.MessageResp.newBuilder()
        public MessageRespBuilder() {
            // Seeds the builder with the frozen default; MessageRespBuilder adds no setters, so
            // values arrive through mergeFrom.
            super(DEFAULT_INSTANCE);
        }
    }

    /**
     * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM falls through into
     * GET_DEFAULT_INSTANCE after its loop.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh, mutable instance with code 0 and an empty msg.
                return new MessageResp();
            }
            case IS_INITIALIZED: {
                // Any non-null result reports the message as initialized; no field is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // There is nothing to freeze, because both fields are immutable values and there
                // is no repeated field.
                return null;
            }
            case NEW_BUILDER: {
                // Creates the builder that toBuilder returns, seeded with the default instance.
                return new MessageRespBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                MessageResp other = (MessageResp) arg1;
                // When merging, only a non-zero code or a non-empty msg from other replaces the
                // current value. Zero and "" count as unset, so they never overwrite a set value.
                code_ = visitor.visitInt(code_ != 0, code_,
                        other.code_ != 0, other.code_);
                msg_ = visitor.visitString(
                        !msg_.isEmpty(), msg_,
                        !other.msg_.isEmpty(), other.msg_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                // The registry is not read, since MessageResp has only scalar fields.
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 8 is field 1 as a varint (1 << 3 | 0), and 18 is field 2
                        // length-delimited (2 << 3 | 2). Tag 0 means the input has ended.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // The default branch sits before the numbered cases, but a switch
                            // matches by value, so tags 8 and 18 still reach their own cases.
                            default: {
                                // Unknown fields are skipped. A false result at an end-group tag
                                // ends this message.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 8: {

                                // If code appears more than once in the input, the last value
                                // wins.
                                code_ = input.readInt32();
                                break;
                            }
                            case 18: {
                                // Decoded fully before the assignment, so invalid UTF-8 throws and
                                // leaves msg_ unchanged.
                                String s = input.readStringRequireUtf8();

                                msg_ = s;
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked and carry the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException becomes InvalidProtocolBufferException carrying only
                        // its message, so callers see one type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
            }
            // After its loop ends, MERGE_FROM_STREAM falls through to here and returns the default
            // instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // The volatile field lets the unlocked check see a fully built parser, and the
                // lock keeps it to a single instance.
                if (PARSER == null) {    synchronized (MessageResp.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Any unhandled method is refused rather than answered with a wrong value.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Default values 0 and "" are not written. These tests must match the ones in
        // getSerializedSize.
        if (code_ != 0) {
            output.writeInt32(1, code_);
        }
        if (!msg_.isEmpty()) {
            // Writes tag byte 18, the length varint and the UTF-8 bytes of the message text.
            output.writeString(2, getMsg());
        }
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // A value of -1 means the size is not yet computed. The cached value assumes the message
        // no longer changes.
        if (size != -1) return size;

        size = 0;
        if (code_ != 0) {
            // Example: code 200 takes 1 tag byte + 2 varint bytes = 3. A negative code such as -1
            // is sign-extended to 10 varint bytes, 11 in all.
            size += CodedOutputStream
                    .computeInt32Size(1, code_);
        }
        if (!msg_.isEmpty()) {
            // Example: msg "ok" takes 1 tag byte + 1 length byte + 2 = 4 bytes.
            size += CodedOutputStream
                    .computeStringSize(2, getMsg());
        }
        // Cached for later calls; the value stays correct because a built message is not changed
        // afterwards.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Obtains the parser through the default instance, ending in the GET_PARSER case.
     */
    public static Parser<MessageResp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Declared final and set once in the static block that follows.
     */
    private static final MessageResp DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new MessageResp();
        // The default instance is frozen because it is shared by newBuilder, clearMsg and the
        // parser.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the frozen shared instance; clearMsg reads its empty msg to reset the field.
     */
    public static MessageResp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null until GET_PARSER first runs; volatile for the double-checked lock there.
     */
    private static volatile Parser<MessageResp> PARSER;
}

/**
 * Lite message with two proto3 fields: time (uint64, field 1) and image (string, field 2).
 */
public static final class ShockDetected extends
    GeneratedMessageLite<ShockDetected, ShockDetected.ShockDetectedBuilder> implements
    MessageLiteOrBuilder {
  private ShockDetected() {
    // image_ starts as "" and is never null, since the setters reject null; writeTo and
    // getSerializedSize call isEmpty on it without a null check.
    image_ = "";
  }
  /**
   * Field 1, read from tag 8 with readUInt64.
   */
  public static final int TIME_FIELD_NUMBER = 1;
  /**
   * An unsigned 64-bit value held in a signed long; anything above Long.MAX_VALUE reads back as
   * negative.
   */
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
    
    // Any long is accepted; 0 leaves field 1 out of the output.
    time_ = value;
  }
  /**
   * <code>uint64 time = 1;</code>
   */
  private void clearTime() {
    
    time_ = 0L;
  }

  /**
   * Field 2, read from tag 18 (2 << 3 | 2).
   */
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
    // Null is refused before the assignment, keeping image_ non-null for the isEmpty checks.
    if (value == null) {
    throw new NullPointerException();
  }
  
    image_ = value;
  }
  /**
   * <code>string image = 2;</code>
   */
  private void clearImage() {
    
    // Resets to the default instance's image, which the constructor set to the empty string.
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
      // For example, time 1000 takes 1 tag byte + 2 varint bytes = 3.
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
      // Counts the tag byte plus 1 to 10 varint bytes, depending on the magnitude of the unsigned
      // value.
      size += CodedOutputStream
        .computeUInt64Size(1, time_);
    }
    if (!image_.isEmpty()) {
      // Counts the tag byte, the length varint and the UTF-8 bytes of the image.
      size += CodedOutputStream
        .computeStringSize(2, getImage());
    }
    // Cached for later calls; built messages are not changed afterwards.
    memoizedSerializedSize = size;
    return size;
  }

  /**
   * Every parse overload starts from DEFAULT_INSTANCE and fills a fresh instance through
   * MERGE_FROM_STREAM.
   */
  public static ShockDetected parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ShockDetected parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ShockDetected parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ShockDetected parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  /**
   * Reads until the stream ends as one message, with no length prefix.
   */
  public static ShockDetected parseFrom(
      InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }

  public static ShockDetected parseDelimitedFrom(
      InputStream input)
      throws IOException {
    // Reads a varint length prefix, then that many bytes as one message.
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  /**
   * Same as the overload above, with the registry handed through to the parse.
   */
  public static ShockDetected parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ShockDetected parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  /**
   * Reads from an existing CodedInputStream, as when a ShockDetected is embedded in a Message.
   */
  public static ShockDetected parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ShockDetected parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

/**
 * Returns a builder seeded with the frozen default; its first change copies the instance.
 */
public static ShockDetectedBuilder newBuilder() {
    return (ShockDetectedBuilder) DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Merges prototype's non-default fields into a builder seeded with the default; prototype is
   * left unchanged.
   */
  public static ShockDetectedBuilder newBuilder(ShockDetected prototype) {
    return ((ShockDetectedBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
  }

  /**
   * Has no setters of its own; values reach it through mergeFrom and the base builder methods.
   */
  public static final class ShockDetectedBuilder extends
      GeneratedMessageLite.Builder<
        ShockDetected, ShockDetectedBuilder> implements
      MessageLiteOrBuilder {
    /**
     * Private, so builders come only from newBuilder or the NEW_BUILDER case, both inside this
     * class.
     */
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
        // A fresh, mutable instance with time 0 and an empty image.
        return new ShockDetected();
      }
      case IS_INITIALIZED: {
        // No field is required, so a non-null answer reports the message as initialized.
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Nothing to freeze: both fields are immutable values and there is no repeated field.
        return null;
      }
      case NEW_BUILDER: {
        // Creates the builder that toBuilder returns, seeded with the default instance.
        return new ShockDetectedBuilder();
      }
      case VISIT: {
        Visitor visitor = (Visitor) arg0;
        ShockDetected other = (ShockDetected) arg1;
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
        // Only arg0 is read; the registry in arg1 is not needed, since ShockDetected has no nested
        // messages.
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
        // Unlike the other classes, this case returns directly instead of falling through; the
        // returned value is the same.
        return DEFAULT_INSTANCE;
      }
      case GET_DEFAULT_INSTANCE: {
        // Returns the frozen shared instance.
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking on the volatile PARSER creates the parser at most once.
        if (PARSER == null) {
          synchronized (ShockDetected.class) {
            if (PARSER == null) {
              PARSER =
                  new DefaultInstanceBasedParser<ShockDetected>(
                      DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
    }
    // Any unhandled method is refused rather than answered with a wrong value.
    throw new UnsupportedOperationException();
  }

  /**
   * Declared final and set once in the static block that follows.
   */
  private static final ShockDetected DEFAULT_INSTANCE;
  static {
    // Built once and made immutable; every parseFrom and newBuilder starts from this shared
    // instance.
    DEFAULT_INSTANCE = new ShockDetected();
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * Returns the frozen shared instance; clearImage reads its empty image to reset the field.
   */
  public static ShockDetected getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Null until GET_PARSER first runs; volatile for the double-checked lock there.
   */
  private static volatile Parser<ShockDetected> PARSER;

  /**
   * Obtains the parser through the default instance, ending in the GET_PARSER case.
   */
  public static Parser<ShockDetected> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}

/**
 * Immutable protobuf-lite message; fields change only through the private setters, which
 * VideoBuilder reaches after copyOnWrite, so a message already handed out is not altered and its
 * memoized size stays valid.
 */
public static final class Video extends
        GeneratedMessageLite<Video, Video.VideoBuilder> implements
        MessageLiteOrBuilder {
    /**
     * OR-combined with the other message's bits during a merge in VISIT; writeTo and
     * getSerializedSize judge presence by value instead.
     */
    private int bitField0;
    /**
     * Field 1, read from tag 8 with readUInt64.
     */
    public static final int TIME_FIELD_NUMBER = 1;
    /**
     * An unsigned 64-bit value held in a signed long; values above Long.MAX_VALUE read back as
     * negative.
     */
    private long time_;
    public static final int INTERVAL_FIELD_NUMBER = 2;
    /**
     * Field 2, read from tag 16; 0 is not written.
     */
    private int interval_;
    public static final int VIDEO_TYPE_FIELD_NUMBER = 3;
    /**
     * Holds the raw enum number rather than an EventType, so a number unknown to EventType still
     * survives parsing and re-encoding.
     */
    private int videoType_;
    public static final int SIZE_FIELD_NUMBER = 4;
    /**
     * Field 4, read from tag 32; 0 is not written.
     */
    private int size_;
    public static final int DATA_FIELD_NUMBER = 5;
    /**
     * Starts as the shared immutable empty list; every mutator must call ensureDataIsMutable first
     * or it fails on that list.
     */
    private Internal.ProtobufList<VideoData> data_ = emptyProtobufList();
    public static final int CONTROL_FIELD_NUMBER = 6;
    /**
     * Field 6; null until set, parsed or merged.
     */
    private Control control_;

    /**
     * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the parser;
     * field initializers supply every default.
     */
    private Video() {
    }

    /**
     * <code>uint64 time = 1;</code>
     */
    public long getTime() {
        return time_;
    }

    private void setTime(long value) {
        // Any long is accepted; 0 leaves field 1 out of the output.
        time_ = value;

    }

    private void clearTime() {

        time_ = 0L;
    }

    /**
     * <code>int32 interval = 2;</code>
     */
    public int getInterval() {
        return interval_;
    }

    private void setInterval(int value) {
        // Any int is accepted; 0 leaves field 2 out of the output.
        interval_ = value;

    }

    private void clearInterval() {

        interval_ = 0;
    }

    /**
     * <code>EventType video_type = 3;</code>
     */
    public int getVideoTypeValue() {
        // Returns the stored number even when EventType has no constant for it.
        return videoType_;
    }

    /**
     * <code>EventType video_type = 3;</code>
     */
    public EventType getVideoType() {
        EventType result = EventType.forNumber(videoType_);
        // Unknown numbers read from the wire stay stored as is; only this view maps them to
        // UNRECOGNIZED, and getVideoTypeValue still returns the raw number.
        return result == null ? EventType.UNRECOGNIZED : result;
    }

    private void setVideoTypeValue(int value) {
        // Stores any int, including numbers EventType does not define.
        videoType_ = value;
    }

    private void setVideoType(EventType value) {
        // A null value throws NullPointerException from getNumber before videoType_ changes.
        videoType_ = value.getNumber();

    }

    private void clearVideoType() {

        // Resets to 0, which VISIT treats as unset during a merge.
        videoType_ = 0;
    }

    /**
     * <code>int32 size = 4;</code>
     */
    public int getSize() {
        return size_;
    }

    private void setSize(int value) {
        // Any int is accepted; 0 leaves field 4 out of the output.
        size_ = value;

    }

    private void clearSize() {

        size_ = 0;
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public List<VideoData> getDataList() {
        // Returns the internal list itself; on a built message it is frozen, so writes through it
        // fail.
        return data_;
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public List<? extends StatusOrBuilder>
    getDataOrBuilderList() {
        // The same list as getDataList, viewed through StatusOrBuilder, which VideoData
        // implements.
        return data_;
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public int getDataCount() {
        // Counts the stored entries, one per tag-42 record read or added.
        return data_.size();
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public VideoData getData(int index) {
        // Throws IndexOutOfBoundsException when index is not below getDataCount().
        return data_.get(index);
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public StatusOrBuilder getDataOrBuilder(
            int index) {
        return data_.get(index);
    }

    /**
     * Copies the list once when it is the empty default or was frozen by makeImmutable; later
     * calls find it modifiable and do nothing.
     */
    private void ensureDataIsMutable() {
        if (!data_.isModifiable()) {
            data_ =
                    mutableCopy(data_);
        }
    }

    private void setData(
            int index, VideoData value) {
        // Null is refused before the list is copied, so a rejected call leaves data untouched.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        data_.set(index, value);
    }

    private void setData(
            int index, VideoData.Builder builderForValue) {
        ensureDataIsMutable();
        // The builder is built at call time; later changes to it do not reach the stored element.
        data_.set(index, builderForValue.build());
    }

    private void addData(VideoData value) {
        // Null is refused before the list is copied, so a rejected call changes nothing.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        data_.add(value);
    }

    private void addData(
            int index, VideoData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        // Inserts before the element at index, shifting later entries right; index may equal the
        // size to append.
        data_.add(index, value);
    }

    private void addData(
            VideoData.Builder builderForValue) {
        ensureDataIsMutable();
        // Builds the value first, then appends it.
        data_.add(builderForValue.build());
    }

    private void addData(
            int index, VideoData.Builder builderForValue) {
        ensureDataIsMutable();
        // Builds the value first, then inserts it at index.
        data_.add(index, builderForValue.build());
    }

    private void addAllData(
            Iterable<? extends VideoData> values) {
        // The list is made mutable first, then the library's addAll appends the values in
        // iteration order.
        ensureDataIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
                values, data_);
    }

    /**
     * Swaps in the shared empty list rather than clearing in place, so a list frozen by
     * makeImmutable is never touched.
     */
    private void clearData() {
        data_ = emptyProtobufList();
    }

    private void removeData(int index) {
        ensureDataIsMutable();
        // The copy is taken before remove runs, so an out-of-range index throws after the list has
        // already been copied.
        data_.remove(index);
    }

    /**
     * <code>Control control = 6;</code>
     */
    public boolean hasControl() {
        // Presence is tracked by null, not by comparing with the default instance.
        return control_ != null;
    }

    /**
     * <code>Control control = 6;</code>
     */
    public Control getControl() {
        // Never returns null; an absent control reads as the default instance.
        return control_ == null ? Control.getDefaultInstance() : control_;
    }

    private void setControl(Control value) {
        // Null is refused; clearControl is the way to make field 6 unset.
        if (value == null) {
            throw new NullPointerException();
        }
        control_ = value;

    }

    private void setControl(
            Control.ControlBuilder builder) {
        // The builder is built at call time; later changes to it do not reach control_.
        control_ = builder.build();

    }

    /**
     * When there is no current value or it is the default instance, the argument is taken as is;
     * otherwise its set fields are merged over the current ones.
     */
    private void mergeControl(Control value) {
        if (control_ != null &&
                control_ != Control.getDefaultInstance()) {
            // For example, a stored control with state 1 merged with one holding state 0 and a
            // non-empty address keeps state 1 and takes the address.
            control_ = Control.newBuilder(control_).mergeFrom(value).buildPartial();
        } else {
            control_ = value;
        }

    }

    private void clearControl() {
        // Sets null, so hasControl turns false and writeTo leaves field 6 out entirely.
        control_ = null;

    }

    /**
     * Writes fields in ascending number order. Scalars equal to zero are skipped, so a zero time,
     * interval or size reads back the same as unset. These conditions must stay identical to
     * getSerializedSize or the length prefix will not match the bytes written.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (time_ != 0L) {
            output.writeUInt64(1, time_);
        }
        if (interval_ != 0) {
            output.writeInt32(2, interval_);
        }
        // video_type is omitted when it equals EventType.RECORD's number, and getSerializedSize
        // uses the same test.
        if (videoType_ != EventType.RECORD.getNumber()) {
            // writeEnum encodes the number as an int32 varint, so a negative number takes 10 bytes
            // after the tag.
            output.writeEnum(3, videoType_);
        }
        if (size_ != 0) {
            output.writeInt32(4, size_);
        }
        // Each element is its own field 5 record; an empty list writes nothing.
        for (int i = 0; i < data_.size(); i++) {
            // Each element is written with its own length prefix, taken from that element's
            // getSerializedSize.
            output.writeMessage(5, data_.get(i));
        }
        if (control_ != null) {
            // A present control is written even when all its fields are at their defaults: tag 50
            // and length 0, two bytes.
            output.writeMessage(6, getControl());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the first call caches the result for later calls.
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (time_ != 0L) {
            size += CodedOutputStream.computeUInt64Size(1, time_);
        }
        if (interval_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, interval_);
        }
        if (videoType_ != EventType.RECORD.getNumber()) {
            // Uses the same RECORD test as writeTo, so the counted bytes match the written ones.
            size += CodedOutputStream.computeEnumSize(3, videoType_);
        }
        if (size_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, size_);
        }
        for (int i = 0; i < data_.size(); i++) {
            // Each element adds its tag byte, a length varint and its own size; a VideoData of 4
            // bytes adds 1 + 1 + 4 = 6.
            size += CodedOutputStream.computeMessageSize(5, data_.get(i));
        }
        if (control_ != null) {
            // Counts tag 50, the length varint and the control's size; an empty control adds 2.
            size += CodedOutputStream.computeMessageSize(6, getControl());
        }
        // Cached for later calls; built messages are not changed afterwards.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * Every parse overload starts from DEFAULT_INSTANCE and fills a fresh instance through
     * MERGE_FROM_STREAM.
     */
    public static Video parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Video parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Video parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Video parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Reads until the stream ends as one message, with no length prefix.
     */
    public static Video parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Video parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Expects a varint byte count before the message, so several Video messages can share one
     * stream.
     */
    public static Video parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Video parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads from an existing CodedInputStream, as when a Video is embedded in a Message.
     */
    public static Video parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Video parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static VideoBuilder newBuilder() {
        // Builders start from the immutable default instance; copyOnWrite gives them their own
        // copy before the first change.
        return (VideoBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merges prototype's non-default fields and entries into a builder seeded with the default;
     * prototype is left unchanged.
     */
    public static VideoBuilder newBuilder(Video prototype) {
        return (VideoBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class VideoBuilder extends
            GeneratedMessageLite.Builder<
                    Video, VideoBuilder> implements
            MessageLiteOrBuilder {
        /**
         * Each setter calls copyOnWrite before changing instance, so a message built earlier is
         * not changed by later calls.
         */
        public VideoBuilder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>repeated VideoData data = 5;</code>
         */
        public VideoBuilder addAllData(
                Iterable<? extends VideoData> values) {
            // Appends to any data entries the builder already holds, keeping their order.
            copyOnWrite();
            instance.addAllData(values);
            return this;
        }

        /**
         * <code>int32 size = 4;</code>
         */
        public VideoBuilder setSize(int value) {
            copyOnWrite();
            // Any int is accepted; 0 is stored but then left out of the output.
            instance.setSize(value);
            return this;
        }

        /**
         * <code>uint64 time = 1;</code>
         */
        public VideoBuilder setTime(long value) {
            copyOnWrite();
            // Any long is accepted, including values read as unsigned above Long.MAX_VALUE.
            instance.setTime(value);
            return this;
        }

        /**
         * <code>EventType video_type = 3;</code>
         */
        public VideoBuilder setVideoType(EventType value) {
            copyOnWrite();
            // A null value throws from the message's setVideoType after copyOnWrite has run.
            instance.setVideoType(value);
            return this;
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh, mutable instance whose field initializers give the defaults and the
                // shared empty list.
                return new Video();
            }
            case NEW_BUILDER: {
                // Creates the builder that toBuilder returns, seeded with the default instance.
                return new VideoBuilder();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; no field is checked here.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Only the repeated field needs freezing; the scalar fields have no public setters
                // on the message.
                data_.makeImmutable();
                return null;
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Video other = (Video) arg1;
                // A zero time on the other message counts as unset, so a merge keeps this one.
                time_ = visitor.visitLong(time_ != 0L, time_,
                        other.time_ != 0L, other.time_);
                interval_ = visitor.visitInt(interval_ != 0, interval_,
                        other.interval_ != 0, other.interval_);
                // Merge treats a nonzero number as set, so a zero video_type in the other message
                // does not overwrite this one.
                videoType_ = visitor.visitInt(videoType_ != 0, videoType_,
                        other.videoType_ != 0, other.videoType_);
                size_ = visitor.visitInt(size_ != 0, size_,
                        other.size_ != 0, other.size_);
                // The two lists are combined element by element; in a merge, the other message's
                // entries are appended after these.
                data_ = visitor.visitList(data_, other.data_);
                // Presence is judged by null; two set controls are merged, otherwise whichever one
                // is set is kept.
                control_ = visitor.visitMessage(control_, other.control_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    // Only a merge copies the other message's presence bits; other visitors leave
                    // bitField0 alone.
                    bitField0 |= other.bitField0;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                // The registry is passed on to the nested VideoData and Control reads.
                com.google.protobuf.CodedInputStream input =
                        (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry =
                        (com.google.protobuf.ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        // A tag is field number shifted left by 3 plus wire type: 8 is field 1
                        // varint (1<<3|0), 42 is field 5 length-delimited (5<<3|2), 50 is field 6
                        // (6<<3|2). A tag of 0 marks end of input.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {

                                time_ = input.readUInt64();
                                break;
                            }
                            // Tag 16 is field 2 as a varint; the last occurrence wins.
                            case 16: {

                                interval_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                // Tag 24 is field 3; the raw number is stored as read, even when
                                // EventType does not define it.
                                int rawValue = input.readEnum();

                                videoType_ = rawValue;
                                break;
                            }
                            case 32: {

                                // Tag 32 is field 4 as a varint; the last occurrence wins.
                                size_ = input.readInt32();
                                break;
                            }
                            case 42: {
                                // Repeated occurrences append, so data split across several field
                                // 5 records is joined in order.
                                if (!data_.isModifiable()) {
                                    data_ =
                                            com.google.protobuf.GeneratedMessageLite.mutableCopy(data_);
                                }
                                data_.add(
                                        input.readMessage(VideoData.parser(), extensionRegistry));
                                break;
                            }
                            case 50: {
                                // A second field 6 record is merged into the control already read
                                // instead of replacing it.
                                Control.ControlBuilder subBuilder = null;
                                if (control_ != null) {
                                    subBuilder = control_.toBuilder();
                                }
                                control_ = input.readMessage(Control.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(control_);
                                    control_ = subBuilder.buildPartial();
                                }

                                break;
                            }
                            default: {
                                // Unknown fields are skipped and dropped; skipField returns false
                                // on an end-group tag, which stops the loop.
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    }
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // Parse errors leave dynamicMethod wrapped in RuntimeException, with the
                    // partly filled message attached for the caller to inspect.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (java.io.IOException e) {
                    // Plain I/O errors are turned into InvalidProtocolBufferException so callers
                    // see one exception type.
                    throw new RuntimeException(
                            new com.google.protobuf.InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                } finally {
                }
            }
            // MERGE_FROM_STREAM has no return and falls through to here, so a completed parse
            // returns the default instance.
            case GET_DEFAULT_INSTANCE: {
                // Returns the frozen shared instance; after a parse, the parsed data stays in this
                // instance.
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lazy creation; PARSER is volatile so another thread never sees a
                // half-built parser.
                if (PARSER == null) {
                    synchronized (Video.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        // Any unhandled method is refused rather than answered with a wrong value.
        throw new UnsupportedOperationException();
    }


    /**
     * Declared final and set once in the static block that follows.
     */
    private static final Video DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Video();
        // Frozen once at class load; every builder and parser starts from this shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the frozen shared instance that every parser and builder starts from.
     */
    public static Video getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null until GET_PARSER first runs; volatile for the double-checked lock there.
     */
    private static volatile com.google.protobuf.Parser<Video> PARSER;

    /**
     * Obtains the parser through the default instance, ending in the GET_PARSER case.
     */
    public static com.google.protobuf.Parser<Video> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

/**
 * Lite protobuf message with three proto3 scalar fields. A field equal to its default (0, 0L or
 * "") is never written and cannot be told apart from an absent one.
 */
public static final class VideoData extends
        GeneratedMessageLite<VideoData,
                VideoData.Builder> implements
        StatusOrBuilder {
    private VideoData() {
        // The string field must never be null. writeTo, getSerializedSize and VISIT call isEmpty()
        // on it without a null check.
        recTag_ = "";
    }
    /**
     * Field 3, read from tag 26 (3 << 3 | 2), though it is declared first in the class.
     */
    public static final int REC_TAG_FIELD_NUMBER = 3;
    private java.lang.String recTag_;
    /**
     * <code>string rec_tag = 3;</code>
     */
    public java.lang.String getRecTag() {
        // Returns the empty string when field 3 was absent or empty.
        return recTag_;
    }
    /**
     * <code>string rec_tag = 3;</code>
     */
    public ByteString
    getRecTagBytes() {
        // Encodes the string again on every call, so each call returns a new ByteString.
        return ByteString.copyFromUtf8(recTag_);
    }
    /**
     * <code>string rec_tag = 3;</code>
     */
    private void setRecTag(
            java.lang.String value) {
        // Throws NullPointerException for a null value before the field is touched.
        value.getClass();

        // Stored by reference; String is immutable, so later changes cannot reach it.
        recTag_ = value;
    }
    /**
     * <code>string rec_tag = 3;</code>
     */
    private void clearRecTag() {

        // Resets to "", the value the constructor gave the default instance.
        recTag_ = getDefaultInstance().getRecTag();
    }
    /**
     * <code>string rec_tag = 3;</code>
     */
    private void setRecTagBytes(
            ByteString value) {
        // Null is refused before the UTF-8 check and the assignment.
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 throws here, before assignment, so the field keeps its old value.
        checkByteStringIsUtf8(value);

        recTag_ = value.toStringUtf8();
    }

    /**
     * Field 2, read from tag 16 (2 << 3 | 0).
     */
    public static final int INTERVAL_FIELD_NUMBER = 2;
    private int interval_;
    /**
     * <code>int32 interval = 2;</code>
     */
    public int getInterval() {
        return interval_;
    }
    /**
     * <code>int32 interval = 2;</code>
     */
    private void setInterval(int value) {

        // Any int is accepted; 0 leaves field 2 out of the output.
        interval_ = value;
    }
    /**
     * <code>int32 interval = 2;</code>
     */
    private void clearInterval() {

        interval_ = 0;
    }

    /**
     * Field 1, read from tag 8 (1 << 3 | 0).
     */
    public static final int ID_FIELD_NUMBER = 1;
    /**
     * Holds an unsigned 64-bit value in a signed long. Values above Long.MAX_VALUE read back as
     * negative.
     */
    private long id_;
    /**
     * <code>uint64 id = 1;</code>
     */
    public long getId() {
        return id_;
    }
    /**
     * <code>uint64 id = 1;</code>
     */
    private void setId(long value) {

        // Any long is accepted; 0 leaves field 1 out of the output.
        id_ = value;
    }
    /**
     * <code>uint64 id = 1;</code>
     */
    private void clearId() {

        id_ = 0L;
    }

    /**
     * Writes fields in field-number order and skips defaults. Example: id = 1 alone gives two
     * bytes, tag 0x08 then varint 0x01. A negative id or interval takes the full 10-byte varint.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (id_ != 0L) {
            // Must stay in step with getSerializedSize, which checks the same conditions.
            output.writeUInt64(1, id_);
        }
        if (interval_ != 0) {
            // For example, interval 300 takes 1 tag byte + 2 varint bytes = 3.
            output.writeInt32(2, interval_);
        }
        if (!recTag_.isEmpty()) {
            // Writes tag byte 26, the length varint and the UTF-8 bytes of the tag text.
            output.writeString(3, getRecTag());
        }
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed yet. The cached value is reused as it is, so
        // fields must not change once it is set.
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (id_ != 0L) {
            size += CodedOutputStream
                    .computeUInt64Size(1, id_);
        }
        if (interval_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(2, interval_);
        }
        if (!recTag_.isEmpty()) {
            size += CodedOutputStream
                    .computeStringSize(3, getRecTag());
        }
        // Cached for later calls; built messages are not changed afterwards.
        memoizedSerializedSize = size;
        return size;
    }

    /**
     * The unqualified parseFrom here resolves to GeneratedMessageLite's static helper taking the
     * default instance, not to this overload, so there is no recursion.
     */
    public static VideoData parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static VideoData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static VideoData parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static VideoData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    /**
     * Reads until the stream ends as one message, with no length prefix.
     */
    public static VideoData parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static VideoData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message.
     */
    public static VideoData parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static VideoData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream, as when VideoData is nested in a Video.
     */
    public static VideoData parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static VideoData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Returns a builder seeded with the frozen default; its first setter call copies the instance.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies only the prototype's non-default fields onto a fresh builder.
     */
    public static Builder newBuilder(VideoData prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Exposes setters for all three fields; each copies the instance and then calls the message's
     * private setter of the same name.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    VideoData, Builder> implements
            StatusOrBuilder {
        /**
         * Private, so builders come only from newBuilder or the NEW_BUILDER case, both inside this
         * class.
         */
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string rec_tag = 3;</code>
         */
        public Builder setRecTag(
                java.lang.String value) {
            // Copies the instance before mutating it, so a message already built from this builder
            // is not changed.
            copyOnWrite();
            instance.setRecTag(value);
            return this;
        }

        /**
         * <code>int32 interval = 2;</code>
         */
        public Builder setInterval(int value) {
            copyOnWrite();
            // Any int is accepted; 0 is stored but left out of the output.
            instance.setInterval(value);
            return this;
        }

        /**
         * <code>uint64 id = 1;</code>
         */
        public Builder setId(long value) {
            copyOnWrite();
            // Any long is accepted; 0 is stored but left out of the output.
            instance.setId(value);
            return this;
        }
    }
    /**
     * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM falls through into
     * GET_DEFAULT_INSTANCE after its loop.
     */
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                // A fresh, mutable instance whose constructor sets the empty rec_tag.
                return new VideoData();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; no field here is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Nothing to freeze: every field is a primitive or an immutable String, and there
                // is no repeated field.
                return null;
            }
            case NEW_BUILDER: {
                // Creates the builder that toBuilder returns, seeded with the default instance.
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                VideoData other = (VideoData) arg1;
                // Each "has" flag is just "differs from default". The visitor uses the flags to
                // decide which side's value is kept.
                id_ = visitor.visitLong(id_ != 0L, id_, other.id_ != 0L, other.id_);
                interval_ = visitor.visitInt(interval_ != 0, interval_, other.interval_ != 0, other.interval_);
                recTag_ = visitor.visitString(
                        !recTag_.isEmpty(), recTag_,
                        !other.recTag_.isEmpty(), other.recTag_);
                MergeFromVisitor mergeVisitor = MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                // Only arg0 is read by the loop below, since VideoData has no nested messages.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Scalars arriving more than once are overwritten, so the last occurrence wins.
                while (!done) {
                    try {
                        int tag = input.readTag();
                        // Tag 0 means the input is exhausted.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {

                            // Tag 8 is field 1 as a varint, read as the raw 64 bits.
                            id_ = input.readUInt64();
                        } else if (tag == 16) {

                            // Tag 16 is field 2 as a varint; the last occurrence wins.
                            interval_ = input.readInt32();
                        } else if (tag == 26) {
                            // Tag 26 is field 3; invalid UTF-8 throws before recTag_ changes.
                            String s = input.readStringRequireUtf8();

                            recTag_ = s;
                        } else {
                            // Unknown fields are skipped and not kept, so re-serializing drops
                            // them. false ends the loop on an end-group tag.
                            if (!input.skipField(tag)) {
                                done = true;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Wrapped in RuntimeException carrying the partly merged message, so the
                        // caller can unwrap it and see how far parsing got.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // A plain IOException becomes InvalidProtocolBufferException carrying only
                        // its message, so callers see one type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // MERGE_FROM_STREAM falls through to here after its loop and returns the default
            // instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking. PARSER is volatile, so threads see only a fully built
                // parser, and at most one is created.
                if (PARSER == null) {    synchronized (VideoData.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<VideoData>(
                                DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        // Any unhandled method is refused rather than answered with a wrong value.
        throw new UnsupportedOperationException();
    }


    /**
     * Declared final and set once in the static block that follows.
     */
    private static final VideoData DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new VideoData();
        // Frozen at class load so it can be shared and used as the prototype for every builder and
        // parser.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Returns the frozen shared instance; clearRecTag reads its empty rec_tag to reset the field.
     */
    public static VideoData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Null until GET_PARSER first runs; volatile for the double-checked lock there.
     */
    private static volatile com.google.protobuf.Parser<VideoData> PARSER;

    /**
     * Obtains the parser through the default instance, ending in the GET_PARSER case.
     */
    public static com.google.protobuf.Parser<VideoData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}

    /**
     * Sentry settings sent to the car (cmdType 10000): state 1 on, level 1 to 3 the sensitivity.
     */
    public static final class Sentinel extends GeneratedMessageLite<Sentinel, Sentinel.SentinelBuilder> implements MessageLiteOrBuilder {
        /**
         * Field 1, read from tag 8; 0 is not written.
         */
        private int state_ = 0;
        /**
         * Field 2, read from tag 16; 0 is not written.
         */
        private int level_ = 0;
        /**
         * Must be created before the static block below freezes it; static initializers run in
         * text order, so swapping them would call makeImmutable on null.
         */
        private static final Sentinel DEFAULT_INSTANCE = new Sentinel();
        /**
         * Null until GET_PARSER first runs; volatile for the double-checked lock there.
         */
        private static volatile Parser<Sentinel> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the
         * parser.
         */
        private Sentinel() {
        }

        public int getState() {
            // Returns 0 both when field 1 was absent and when it was sent as 0.
            return state_;
        }

        private void setState(int value) {
            // Private, so the value changes only through SentinelBuilder after copyOnWrite, or
            // while parsing.
            state_ = value;
        }

        public int getLevel() {
            // Returns 0 both when field 2 was absent and when it was sent as 0.
            return level_;
        }

        private void setLevel(int value) {
            // Any int is accepted; nothing here limits the range.
            level_ = value;
        }

        /**
         * Zero values are skipped, so a Sentinel with state 0 and level 0 encodes to no bytes at
         * all.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (state_ != 0) {
                // For example, state 1 is written as tag 8 then varint 1, two bytes.
                output.writeInt32(1, state_);
            }
            if (level_ != 0) {
                // Level 3 adds tag 16 and varint 3, two more bytes, so state 1 with level 3 totals
                // 4.
                output.writeInt32(2, level_);
            }
        }

        /**
         * Must skip the same zero fields as writeTo; -1 in memoizedSerializedSize means the size
         * has not been computed yet.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (state_ != 0) {
                // Each of these fields costs 2 bytes for values 1 to 127 and 11 bytes for a
                // negative value.
                size += CodedOutputStream.computeInt32Size(1, state_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, level_);
            }
            // Cached for later calls; built instances are not changed afterwards, so it stays
            // correct.
            memoizedSerializedSize = size;
            return size;
        }

        public static SentinelBuilder newBuilder() {
            // Returns a builder seeded with the frozen default; its first setter call copies the
            // instance.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static SentinelBuilder newBuilder(Sentinel prototype) {
            // Merges prototype's nonzero fields into a builder seeded with the default; prototype
            // is left unchanged.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static Sentinel getDefaultInstance() {
            // Returns the frozen shared instance, which Message.getSentinel returns when no
            // sentinel member is set.
            return DEFAULT_INSTANCE;
        }

        public static Parser<Sentinel> parser() {
            // Obtains the parser through the default instance, ending in the GET_PARSER case.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Exposes setters for both fields; each copies the instance and then calls the message's
         * private setter.
         */
        public static final class SentinelBuilder extends GeneratedMessageLite.Builder<Sentinel, SentinelBuilder> implements MessageLiteOrBuilder {

            private SentinelBuilder() {
                // Private, so builders come only from newBuilder or the NEW_BUILDER case; seeded
                // with the frozen default.
                super(DEFAULT_INSTANCE);
            }

            public SentinelBuilder setState(int value) {
                // Copies the instance before the first change, so messages built earlier keep
                // their state.
                copyOnWrite();
                instance.setState(value);
                return this;
            }

            public SentinelBuilder setLevel(int value) {
                // Same copy-then-set pattern; a level of 0 is stored but left out of the output.
                copyOnWrite();
                instance.setLevel(value);
                return this;
            }
        }

        /**
         * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM has no return and
         * falls through into GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh, mutable instance with both fields at 0.
                    return new Sentinel();
                case IS_INITIALIZED:
                    // No field is required, so a non-null answer reports the message as
                    // initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: both fields are primitives.
                    return null;
                case NEW_BUILDER:
                    // Creates the builder that toBuilder returns, seeded with the default
                    // instance.
                    return new SentinelBuilder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Sentinel other = (Sentinel) arg1;
                    // A zero state on the other message counts as unset, so a merge keeps this
                    // one; a nonzero one replaces it.
                    state_ = visitor.visitInt(state_ != 0, state_, other.state_ != 0, other.state_);
                    // Same rule for level: a merge takes other's level only when it is nonzero.
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field << 3) | wire type; 0 means the input has ended.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 8 is field 1 as a varint (1 << 3 | 0); the last occurrence
                                // wins.
                                case 8:
                                    state_ = input.readInt32();
                                    break;
                                // Tag 16 is field 2 as a varint (2 << 3 | 0); the last occurrence
                                // wins.
                                case 16:
                                    level_ = input.readInt32();
                                    break;
                                default:
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave dynamicMethod unchecked, with the partly filled
                            // message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException becomes InvalidProtocolBufferException carrying
                            // only its message, so callers see one type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached both directly and by fall-through from MERGE_FROM_STREAM once its loop
                // ends.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER creates a single parser even
                    // when several threads ask at once.
                    if (PARSER == null) {
                        synchronized (Sentinel.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any unhandled method is refused rather than answered with a wrong value.
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * A live-view order (cmdType 6000): state 0 push, 1 stop; the RTMP address, the camera channel, the quality level and the key-frame interval.
     */
    public static final class PushStream extends GeneratedMessageLite<PushStream, PushStream.PushStreamBuilder> implements MessageLiteOrBuilder {
        /**
         * Field 1, read from tag 8; 0 is not written.
         */
        private int state_ = 0;
        /**
         * Field 2, read from tag 18; never null, since setStreamAddress refuses null and the
         * parser reads only strings.
         */
        private String streamAddress_ = "";
        /**
         * Field 3, read from tag 24 (3 << 3 | 0).
         */
        private int channel_ = 0;
        /**
         * Field 4, read from tag 32 (4 << 3 | 0).
         */
        private int level_ = 0;
        /**
         * Field 5, read from tag 40 (5 << 3 | 0).
         */
        private int interval_ = 0;
        /**
         * Must be created before the static block below freezes it; static initializers run in
         * text order.
         */
        private static final PushStream DEFAULT_INSTANCE = new PushStream();
        /**
         * Null until GET_PARSER first runs; volatile for the double-checked lock there.
         */
        private static volatile Parser<PushStream> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the
         * parser.
         */
        private PushStream() {
        }

        public int getState() {
            return state_;
        }

        private void setState(int value) {
            // Private, so the value changes only through PushStreamBuilder after copyOnWrite, or
            // while parsing.
            state_ = value;
        }

        public String getStreamAddress() {
            return streamAddress_;
        }

        private void setStreamAddress(String value) {
            // Null is refused before the assignment, keeping streamAddress_ non-null for the
            // isEmpty checks.
            if (value == null) {
                throw new NullPointerException();
            }
            streamAddress_ = value;
        }

        public int getChannel() {
            return channel_;
        }

        private void setChannel(int value) {
            // Any int is accepted; 0 leaves field 3 out of the output.
            channel_ = value;
        }

        public int getLevel() {
            return level_;
        }

        private void setLevel(int value) {
            // Any int is accepted; 0 leaves field 4 out of the output.
            level_ = value;
        }

        public int getInterval() {
            return interval_;
        }

        private void setInterval(int value) {
            // Any int is accepted; 0 leaves field 5 out of the output.
            interval_ = value;
        }

        /**
         * Writes fields 1 to 5 in number order, skipping zeros and an empty address; these tests
         * must match getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (state_ != 0) {
                output.writeInt32(1, state_);
            }
            if (!streamAddress_.isEmpty()) {
                // For example, an address of 20 ASCII characters costs 1 tag byte + 1 length byte
                // + 20 = 22 bytes.
                output.writeString(2, streamAddress_);
            }
            if (channel_ != 0) {
                output.writeInt32(3, channel_);
            }
            if (level_ != 0) {
                output.writeInt32(4, level_);
            }
            if (interval_ != 0) {
                output.writeInt32(5, interval_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet; once stored it is returned unchanged.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (state_ != 0) {
                size += CodedOutputStream.computeInt32Size(1, state_);
            }
            if (!streamAddress_.isEmpty()) {
                // Addresses up to 127 UTF-8 bytes need a 1-byte length; 128 bytes or more need 2.
                size += CodedOutputStream.computeStringSize(2, streamAddress_);
            }
            if (channel_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, channel_);
            }
            if (level_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, level_);
            }
            if (interval_ != 0) {
                size += CodedOutputStream.computeInt32Size(5, interval_);
            }
            // Cached for later calls; built instances are not changed afterwards.
            memoizedSerializedSize = size;
            return size;
        }

        public static PushStreamBuilder newBuilder() {
            // Returns a builder seeded with the frozen default; its first setter call copies the
            // instance.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static PushStreamBuilder newBuilder(PushStream prototype) {
            // Merges prototype's non-default fields into a builder seeded with the default;
            // prototype is left unchanged.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static PushStream getDefaultInstance() {
            // Returns the frozen shared instance, which Message.getPushStream returns when no
            // push-stream member is set.
            return DEFAULT_INSTANCE;
        }

        public static Parser<PushStream> parser() {
            // Obtains the parser through the default instance, ending in the GET_PARSER case.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Exposes setters for all five fields; each copies the instance and then calls the
         * message's private setter.
         */
        public static final class PushStreamBuilder extends GeneratedMessageLite.Builder<PushStream, PushStreamBuilder> implements MessageLiteOrBuilder {

            private PushStreamBuilder() {
                // Private, so builders come only from newBuilder or the NEW_BUILDER case; seeded
                // with the frozen default.
                super(DEFAULT_INSTANCE);
            }

            public PushStreamBuilder setState(int value) {
                // Copies the instance before the first change, so messages built earlier keep
                // their state.
                copyOnWrite();
                instance.setState(value);
                return this;
            }

            public PushStreamBuilder setStreamAddress(String value) {
                // A null address throws from the message's setter after copyOnWrite has already
                // run.
                copyOnWrite();
                instance.setStreamAddress(value);
                return this;
            }

            public PushStreamBuilder setChannel(int value) {
                // Same copy-then-set pattern; a channel of 0 is stored but left out of the output.
                copyOnWrite();
                instance.setChannel(value);
                return this;
            }

            public PushStreamBuilder setLevel(int value) {
                // Same copy-then-set pattern for field 4.
                copyOnWrite();
                instance.setLevel(value);
                return this;
            }

            public PushStreamBuilder setInterval(int value) {
                // Same copy-then-set pattern for field 5.
                copyOnWrite();
                instance.setInterval(value);
                return this;
            }
        }

        /**
         * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM has no return and
         * falls through into GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh, mutable instance with every field at its default.
                    return new PushStream();
                case IS_INITIALIZED:
                    // No field is required, so a non-null answer reports the message as
                    // initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: the fields are primitives and an immutable String.
                    return null;
                case NEW_BUILDER:
                    // Creates the builder that toBuilder returns, seeded with the default
                    // instance.
                    return new PushStreamBuilder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    PushStream other = (PushStream) arg1;
                    // A zero state on the other message counts as unset, so a merge keeps this
                    // one.
                    state_ = visitor.visitInt(state_ != 0, state_, other.state_ != 0, other.state_);
                    // An empty address on the other message counts as unset, so a merge keeps this
                    // one.
                    streamAddress_ = visitor.visitString(!streamAddress_.isEmpty(), streamAddress_, !other.streamAddress_.isEmpty(), other.streamAddress_);
                    // Channel, level and interval follow the same rule: a merge takes other's
                    // value only when it is nonzero.
                    channel_ = visitor.visitInt(channel_ != 0, channel_, other.channel_ != 0, other.channel_);
                    level_ = visitor.visitInt(level_ != 0, level_, other.level_ != 0, other.level_);
                    interval_ = visitor.visitInt(interval_ != 0, interval_, other.interval_ != 0, other.interval_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field << 3) | wire type; 0 means the input has ended.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    // Tag 8 is field 1 as a varint; the last occurrence wins.
                                    state_ = input.readInt32();
                                    break;
                                case 18:
                                    // Tag 18 is field 2; invalid UTF-8 fails the parse rather than
                                    // storing a damaged address.
                                    streamAddress_ = input.readStringRequireUtf8();
                                    break;
                                case 24:
                                    // Tag 24 is field 3 as a varint.
                                    channel_ = input.readInt32();
                                    break;
                                case 32:
                                    // Tag 32 is field 4 as a varint.
                                    level_ = input.readInt32();
                                    break;
                                case 40:
                                    // Tag 40 is field 5 as a varint.
                                    interval_ = input.readInt32();
                                    break;
                                default:
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave dynamicMethod unchecked, with the partly filled
                            // message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException becomes InvalidProtocolBufferException carrying
                            // only its message, so callers see one type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached both directly and by fall-through from MERGE_FROM_STREAM once its loop
                // ends.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER creates a single parser even
                    // when several threads ask at once.
                    if (PARSER == null) {
                        synchronized (PushStream.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any unhandled method is refused rather than answered with a wrong value.
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * The car's battery running low (cmdType 12000): its voltage.
     */
    public static final class LowBattery extends GeneratedMessageLite<LowBattery, LowBattery.LowBatteryBuilder> implements MessageLiteOrBuilder {
        /**
         * Field 1, a float carried as wire type 5, four fixed bytes.
         */
        private float voltage_ = 0F;
        /**
         * Must be created before the static block below freezes it; static initializers run in
         * text order.
         */
        private static final LowBattery DEFAULT_INSTANCE = new LowBattery();
        /**
         * Null until GET_PARSER first runs; volatile for the double-checked lock there.
         */
        private static volatile Parser<LowBattery> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the
         * parser.
         */
        private LowBattery() {
        }

        public float getVoltage() {
            // Returns 0 both when field 1 was absent and when it was sent as 0.
            return voltage_;
        }

        private void setVoltage(float value) {
            // Private, so the value changes only through LowBatteryBuilder after copyOnWrite, or
            // while parsing.
            voltage_ = value;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Since -0.0F == 0F in Java, a negative zero is skipped like zero, while NaN compares
            // unequal and is written.
            if (voltage_ != 0F) {
                // writeFloat writes four fixed bytes, so every written voltage costs 1 tag byte +
                // 4 = 5.
                output.writeFloat(1, voltage_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet; once stored it is returned unchanged.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (voltage_ != 0F) {
                // Always 5 when counted: the tag byte plus four fixed bytes, whatever the value.
                size += CodedOutputStream.computeFloatSize(1, voltage_);
            }
            // Cached for later calls; built instances are not changed afterwards.
            memoizedSerializedSize = size;
            return size;
        }

        public static LowBatteryBuilder newBuilder() {
            // Returns a builder seeded with the frozen default; its first setter call copies the
            // instance.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static LowBatteryBuilder newBuilder(LowBattery prototype) {
            // Merges prototype's nonzero voltage into a builder seeded with the default; prototype
            // is left unchanged.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static LowBattery getDefaultInstance() {
            // Returns the frozen shared instance, which Message.getLowBattery returns when no
            // low-battery member is set.
            return DEFAULT_INSTANCE;
        }

        public static Parser<LowBattery> parser() {
            // Obtains the parser through the default instance, ending in the GET_PARSER case.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Exposes the one setter; it copies the instance and then calls the message's private
         * setter.
         */
        public static final class LowBatteryBuilder extends GeneratedMessageLite.Builder<LowBattery, LowBatteryBuilder> implements MessageLiteOrBuilder {

            private LowBatteryBuilder() {
                // Private, so builders come only from newBuilder or the NEW_BUILDER case; seeded
                // with the frozen default.
                super(DEFAULT_INSTANCE);
            }

            public LowBatteryBuilder setVoltage(float value) {
                // Copies the instance before the first change, so messages built earlier keep
                // their voltage.
                copyOnWrite();
                instance.setVoltage(value);
                return this;
            }
        }

        /**
         * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM has no return and
         * falls through into GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh, mutable instance with voltage 0.
                    return new LowBattery();
                case IS_INITIALIZED:
                    // No field is required, so a non-null answer reports the message as
                    // initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: the only field is a primitive.
                    return null;
                case NEW_BUILDER:
                    // Creates the builder that toBuilder returns, seeded with the default
                    // instance.
                    return new LowBatteryBuilder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    LowBattery other = (LowBattery) arg1;
                    // A zero voltage on the other message counts as unset, so a merge keeps this
                    // one; NaN counts as set, since it is unequal to 0.
                    voltage_ = visitor.visitFloat(voltage_ != 0F, voltage_, other.voltage_ != 0F, other.voltage_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field << 3) | wire type; 0 means the input has ended.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // Tag 13 is field 1 with wire type 5, fixed 32-bit: (1 << 3) | 5.
                                case 13:
                                    // Reads exactly four bytes as a little-endian float; the last
                                    // occurrence wins.
                                    voltage_ = input.readFloat();
                                    break;
                                default:
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave dynamicMethod unchecked, with the partly filled
                            // message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException becomes InvalidProtocolBufferException carrying
                            // only its message, so callers see one type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached both directly and by fall-through from MERGE_FROM_STREAM once its loop
                // ends.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER creates a single parser even
                    // when several threads ask at once.
                    if (PARSER == null) {
                        synchronized (LowBattery.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any unhandled method is refused rather than answered with a wrong value.
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * One class a marked area was recognised as, and its score.
     */
    public static final class ClassKV extends GeneratedMessageLite<ClassKV, ClassKV.Builder> implements MessageLiteOrBuilder {
        /**
         * Field 1, read from tag 10 (1 << 3 | 2); never null, since setKey refuses null.
         */
        private String key_ = "";
        /**
         * Field 2, read from tag 18 (2 << 3 | 2); the value is carried as text, not as a number.
         */
        private String value_ = "";
        /**
         * Must be created before the static block below freezes it; static initializers run in
         * text order.
         */
        private static final ClassKV DEFAULT_INSTANCE = new ClassKV();
        /**
         * Null until GET_PARSER first runs; volatile for the double-checked lock there.
         */
        private static volatile Parser<ClassKV> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the
         * parser.
         */
        private ClassKV() {
        }

        public String getKey() {
            // Returns the empty string when field 1 was absent or empty.
            return key_;
        }

        private void setKey(String value) {
            // Null is refused before the assignment, keeping key_ non-null for the isEmpty checks.
            if (value == null) {
                throw new NullPointerException();
            }
            key_ = value;
        }

        public String getValue() {
            // Returns the empty string when field 2 was absent or empty.
            return value_;
        }

        private void setValue(String value) {
            // Null is refused before the assignment, keeping value_ non-null for the isEmpty
            // checks.
            if (value == null) {
                throw new NullPointerException();
            }
            value_ = value;
        }

        /**
         * Writes key then value, skipping either one when it is empty; these tests must match
         * getSerializedSize.
         */
        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (!key_.isEmpty()) {
                // For example, key "car" costs 1 tag byte + 1 length byte + 3 = 5 bytes.
                output.writeString(1, key_);
            }
            if (!value_.isEmpty()) {
                output.writeString(2, value_);
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet; once stored it is returned unchanged.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!key_.isEmpty()) {
                // Counts the tag byte, the length varint and the UTF-8 bytes of the key.
                size += CodedOutputStream.computeStringSize(1, key_);
            }
            if (!value_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, value_);
            }
            // Cached for later calls; built instances are not changed afterwards.
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            // Returns a builder seeded with the frozen default; its first setter call copies the
            // instance.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ClassKV prototype) {
            // Merges prototype's non-empty fields into a builder seeded with the default;
            // prototype is left unchanged.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static ClassKV getDefaultInstance() {
            // Returns the frozen shared instance that every parser and builder starts from.
            return DEFAULT_INSTANCE;
        }

        public static Parser<ClassKV> parser() {
            // Obtains the parser through the default instance, ending in the GET_PARSER case.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Exposes setters for both fields; each copies the instance and then calls the message's
         * private setter.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<ClassKV, Builder> implements MessageLiteOrBuilder {

            private Builder() {
                // Private, so builders come only from newBuilder or the NEW_BUILDER case; seeded
                // with the frozen default.
                super(DEFAULT_INSTANCE);
            }

            public Builder setKey(String value) {
                // A null key throws from the message's setter after copyOnWrite has already run.
                copyOnWrite();
                instance.setKey(value);
                return this;
            }

            public Builder setValue(String value) {
                // Same copy-then-set pattern for the value; null throws after the copy.
                copyOnWrite();
                instance.setValue(value);
                return this;
            }
        }

        /**
         * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM has no return and
         * falls through into GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh, mutable instance with an empty key and value.
                    return new ClassKV();
                case IS_INITIALIZED:
                    // No field is required, so a non-null answer reports the message as
                    // initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Nothing to freeze: both fields are immutable Strings.
                    return null;
                case NEW_BUILDER:
                    // Creates the builder that toBuilder returns, seeded with the default
                    // instance.
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    ClassKV other = (ClassKV) arg1;
                    // An empty key on the other message counts as unset, so a merge keeps this
                    // one.
                    key_ = visitor.visitString(!key_.isEmpty(), key_, !other.key_.isEmpty(), other.key_);
                    // Same rule for the value: a merge takes other's value only when it is
                    // non-empty.
                    value_ = visitor.visitString(!value_.isEmpty(), value_, !other.value_.isEmpty(), other.value_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field << 3) | wire type; 0 means the input has ended.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    // Tag 10 is field 1; invalid UTF-8 fails the parse rather than
                                    // storing a damaged key.
                                    key_ = input.readStringRequireUtf8();
                                    break;
                                case 18:
                                    // Tag 18 is field 2; the last occurrence wins.
                                    value_ = input.readStringRequireUtf8();
                                    break;
                                default:
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave dynamicMethod unchecked, with the partly filled
                            // message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException becomes InvalidProtocolBufferException carrying
                            // only its message, so callers see one type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached both directly and by fall-through from MERGE_FROM_STREAM once its loop
                // ends.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER creates a single parser even
                    // when several threads ask at once.
                    if (PARSER == null) {
                        synchronized (ClassKV.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any unhandled method is refused rather than answered with a wrong value.
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * A marked area of an alarm image and the classes found in it.
     */
    public static final class MarkPos extends GeneratedMessageLite<MarkPos, MarkPos.Builder> implements SessionOrBuilder {
        /**
         * Fields 1 to 4 are int32 varints read from tags 8, 16, 24 and 32; each is left out when
         * 0.
         */
        private int x_ = 0;
        private int y_ = 0;
        private int width_ = 0;
        private int height_ = 0;
        /**
         * Field 5, repeated ClassKV, read from tag 42 (5 << 3 | 2); starts as the shared immutable
         * empty list.
         */
        private Internal.ProtobufList<ClassKV> classKv_ = emptyProtobufList();
        /**
         * Must be created before the static block below freezes it; static initializers run in
         * text order.
         */
        private static final MarkPos DEFAULT_INSTANCE = new MarkPos();
        /**
         * Null until GET_PARSER first runs; volatile for the double-checked lock there.
         */
        private static volatile Parser<MarkPos> PARSER;

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Private, so instances come only from DEFAULT_INSTANCE, NEW_MUTABLE_INSTANCE or the
         * parser.
         */
        private MarkPos() {
        }

        public int getX() {
            return x_;
        }

        private void setX(int value) {
            // Private, so the value changes only through the Builder after copyOnWrite, or while
            // parsing.
            x_ = value;
        }

        public int getY() {
            return y_;
        }

        private void setY(int value) {
            // Any int is accepted; 0 leaves field 2 out of the output.
            y_ = value;
        }

        public int getWidth() {
            return width_;
        }

        private void setWidth(int value) {
            // Any int is accepted; 0 leaves field 3 out of the output.
            width_ = value;
        }

        public int getHeight() {
            return height_;
        }

        private void setHeight(int value) {
            // Any int is accepted; 0 leaves field 4 out of the output.
            height_ = value;
        }

        public List<ClassKV> getClassKvList() {
            // Returns the internal list itself; once the message is frozen, writes through it
            // throw.
            return classKv_;
        }

        private void addAllClassKv(Iterable<? extends ClassKV> values) {
            // Copies the shared or frozen list before the first write, so no other message's list
            // is changed.
            if (!classKv_.isModifiable()) {
                classKv_ = GeneratedMessageLite.mutableCopy(classKv_);
            }
            // The library's addAll appends the values in iteration order after any existing
            // entries.
            AbstractMessageLite.addAll(values, classKv_);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (x_ != 0) {
                // Writes x as tag 8; for example, x 640 costs 1 tag byte + 2 varint bytes = 3.
                output.writeInt32(1, x_);
            }
            if (y_ != 0) {
                output.writeInt32(2, y_);
            }
            if (width_ != 0) {
                output.writeInt32(3, width_);
            }
            if (height_ != 0) {
                // Height follows the same rule as the other three fields: written only when
                // nonzero, as tag 32.
                output.writeInt32(4, height_);
            }
            for (int i = 0; i < classKv_.size(); i++) {
                // Each ClassKV is its own tag-42 record, prefixed with its length.
                output.writeMessage(5, classKv_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet; once stored it is returned unchanged.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (x_ != 0) {
                // Each of the four scalar fields costs 2 bytes for values 1 to 127 and 11 bytes
                // for a negative value.
                size += CodedOutputStream.computeInt32Size(1, x_);
            }
            if (y_ != 0) {
                size += CodedOutputStream.computeInt32Size(2, y_);
            }
            if (width_ != 0) {
                size += CodedOutputStream.computeInt32Size(3, width_);
            }
            if (height_ != 0) {
                size += CodedOutputStream.computeInt32Size(4, height_);
            }
            for (int i = 0; i < classKv_.size(); i++) {
                // For a ClassKV of 5 bytes, this adds 1 tag byte + 1 length byte + 5 = 7.
                size += CodedOutputStream.computeMessageSize(5, classKv_.get(i));
            }
            // Cached for later calls; built instances are not changed afterwards.
            memoizedSerializedSize = size;
            return size;
        }

        public static Builder newBuilder() {
            // Returns a builder seeded with the frozen default; its first setter call copies the
            // instance.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(MarkPos prototype) {
            // Merges prototype's nonzero fields and ClassKV entries into a builder seeded with the
            // default; prototype is left unchanged.
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static MarkPos getDefaultInstance() {
            // Returns the frozen shared instance that every parser and builder starts from.
            return DEFAULT_INSTANCE;
        }

        public static Parser<MarkPos> parser() {
            // Obtains the parser through the default instance, ending in the GET_PARSER case.
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Exposes setters for the four scalars and an append for the list; each copies the
         * instance and then calls the message's private method.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<MarkPos, Builder> implements MessageLiteOrBuilder {

            private Builder() {
                // Private, so builders come only from newBuilder or the NEW_BUILDER case; seeded
                // with the frozen default.
                super(DEFAULT_INSTANCE);
            }

            public Builder setX(int value) {
                // Copies the instance before the first change, so messages built earlier keep
                // their values.
                copyOnWrite();
                instance.setX(value);
                return this;
            }

            public Builder setY(int value) {
                // Same copy-then-set pattern for field 2.
                copyOnWrite();
                instance.setY(value);
                return this;
            }

            public Builder setWidth(int value) {
                // Same copy-then-set pattern for field 3.
                copyOnWrite();
                instance.setWidth(value);
                return this;
            }

            public Builder setHeight(int value) {
                // Same copy-then-set pattern for field 4.
                copyOnWrite();
                instance.setHeight(value);
                return this;
            }

            public Builder addAllClassKv(Iterable<? extends ClassKV> values) {
                // Appends to any ClassKV entries the builder already holds instead of replacing
                // them.
                copyOnWrite();
                instance.addAllClassKv(values);
                return this;
            }
        }

        /**
         * Dispatch entry the protobuf-lite runtime calls; MERGE_FROM_STREAM has no return and
         * falls through into GET_DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A fresh, mutable instance whose field initializers give zeros and the shared
                    // empty list.
                    return new MarkPos();
                case IS_INITIALIZED:
                    // No field is required, so a non-null answer reports the message as
                    // initialized.
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Freezes the list so a built MarkPos cannot be changed through
                    // getClassKvList.
                    classKv_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    // Creates the builder that toBuilder returns, seeded with the default
                    // instance.
                    return new Builder();
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    MarkPos other = (MarkPos) arg1;
                    // A zero coordinate on the other message counts as unset, so a merge keeps
                    // this one; width and height follow the same rule.
                    x_ = visitor.visitInt(x_ != 0, x_, other.x_ != 0, other.x_);
                    y_ = visitor.visitInt(y_ != 0, y_, other.y_ != 0, other.y_);
                    width_ = visitor.visitInt(width_ != 0, width_, other.width_ != 0, other.width_);
                    height_ = visitor.visitInt(height_ != 0, height_, other.height_ != 0, other.height_);
                    // During a merge, the other message's entries are appended after this
                    // message's own.
                    classKv_ = visitor.visitList(classKv_, other.classKv_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // A tag is (field << 3) | wire type; 0 means the input has ended.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    // Tags 8, 16, 24 and 32 are fields 1 to 4 as varints; for
                                    // each, the last occurrence wins.
                                    x_ = input.readInt32();
                                    break;
                                case 16:
                                    y_ = input.readInt32();
                                    break;
                                case 24:
                                    width_ = input.readInt32();
                                    break;
                                case 32:
                                    height_ = input.readInt32();
                                    break;
                                case 42:
                                    // Same copy-before-write rule as addAllClassKv, applied while
                                    // parsing; each occurrence appends one ClassKV.
                                    if (!classKv_.isModifiable()) {
                                        classKv_ = GeneratedMessageLite.mutableCopy(classKv_);
                                    }
                                    // readMessage reads a length prefix and parses that many bytes
                                    // with ClassKV's parser.
                                    classKv_.add(input.readMessage(ClassKV.parser(), extensionRegistry));
                                    break;
                                default:
                                    // Unknown fields are skipped and not kept; skipField returns
                                    // false on an end-group tag, which ends the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Parse errors leave dynamicMethod unchecked, with the partly filled
                            // message attached.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // A plain IOException becomes InvalidProtocolBufferException carrying
                            // only its message, so callers see one type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                }
                // Reached both directly and by fall-through from MERGE_FROM_STREAM once its loop
                // ends.
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    // Double-checked locking on the volatile PARSER creates a single parser even
                    // when several threads ask at once.
                    if (PARSER == null) {
                        synchronized (MarkPos.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    // Any unhandled method is refused rather than answered with a wrong value.
                    throw new UnsupportedOperationException();
            }
        }
    }
}
