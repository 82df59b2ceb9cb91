package com.pelreza.escort_auto.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import app.message.ConfigOrBuilder;
import app.message.SessionOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Protobuf type {@code MarkedImg}
 */
public  final class Live$MarkedImg extends
        GeneratedMessageLite<Live$MarkedImg, Live$MarkedImg.MarkedImgBuilder> implements
        ConfigOrBuilder {
    /**
     * Fields start at proto3 defaults: an empty image and the shared immutable empty list. Neither
     * getter ever returns null.
     */
    private Live$MarkedImg() {
        image_ = "";
        positions_ = emptyProtobufList();
    }
    private int bitField0_;
    public static final int IMAGE_FIELD_NUMBER = 1;
    private String image_;
    /**
     * <code>string image = 1;</code>
     */
    public String getImage() {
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

    public static final int POSITIONS_FIELD_NUMBER = 2;
    private Internal.ProtobufList<Live$MarkPos> positions_;
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public List<Live$MarkPos> getPositionsList() {
        return positions_;
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public List<? extends SessionOrBuilder>
    getPositionsOrBuilderList() {
        return positions_;
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public int getPositionsCount() {
        return positions_.size();
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    public Live$MarkPos getPositions(int index) {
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
            int index, Live$MarkPos value) {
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
            int index, Live$MarkPos.Builder builderForValue) {
        ensurePositionsIsMutable();
        positions_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(Live$MarkPos value) {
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
            int index, Live$MarkPos value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensurePositionsIsMutable();
        positions_.add(index, value);
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(
            Live$MarkPos.Builder builderForValue) {
        ensurePositionsIsMutable();
        positions_.add(builderForValue.build());
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addPositions(
            int index, Live$MarkPos.Builder builderForValue) {
        ensurePositionsIsMutable();
        positions_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated .MarkPos positions = 2;</code>
     */
    private void addAllPositions(
            Iterable<? extends Live$MarkPos> values) {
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
        positions_.remove(index);
    }

    public static Live$MarkedImg parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Live$MarkedImg parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Live$MarkedImg parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Live$MarkedImg parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Live$MarkedImg parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Live$MarkedImg parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Live$MarkedImg parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Live$MarkedImg parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Live$MarkedImg parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Live$MarkedImg parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MarkedImgBuilder newBuilder() {
        return (MarkedImgBuilder) DEFAULT_INSTANCE.toBuilder();
    }
    public static MarkedImgBuilder newBuilder(Live$MarkedImg prototype) {
        // Copies the prototype's fields into a fresh builder made from the empty default.
        return (MarkedImgBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MarkedImg}
     */
    public static final class MarkedImgBuilder extends
            GeneratedMessageLite.Builder<
                    Live$MarkedImg, MarkedImgBuilder> implements
            ConfigOrBuilder {
        // Construct using Live.MarkedImg.newBuilder()
        public MarkedImgBuilder() {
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
                Iterable<? extends Live$MarkPos> values) {
            copyOnWrite();
            instance.addAllPositions(values);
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
                return new Live$MarkedImg();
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
                return new MarkedImgBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Live$MarkedImg other = (Live$MarkedImg) arg1;
                // When merging, a non-empty image from other replaces this one, and an empty one
                // leaves it unchanged.
                image_ = visitor.visitString(
                        !image_.isEmpty(), image_,
                        !other.image_.isEmpty(), other.image_);
                // When merging, other's positions are appended after this message's own.
                positions_= visitor.visitList(positions_, other.positions_);
                if (visitor == GeneratedMessageLite.MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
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
                                        input.readMessage(Live$MarkPos.parser(), extensionRegistry));
                                break;
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors are rethrown unchecked and carry the partly filled message.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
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
                if (PARSER == null) {    synchronized (Live$MarkedImg.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // An empty image is the proto3 default and is not written. This test must match the one in
        // getSerializedSize.
        if (!image_.isEmpty()) {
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
            size += CodedOutputStream
                    .computeMessageSize(2, positions_.get(i));
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Parser<Live$MarkedImg> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static final Live$MarkedImg DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Live$MarkedImg();
        // Freezing makes the default's empty list unmodifiable, which is why every writer copies
        // it first.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Live$MarkedImg getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Live$MarkedImg> PARSER;
}
