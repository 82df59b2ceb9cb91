package com.pelreza.escort_auto.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import app.message.StatusOrBuilder;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lite protobuf message with three proto3 scalar fields. A field equal to its default (0, 0L or
 * "") is never written and cannot be told apart from an absent one.
 */
public  final class Live$VideoData extends
        GeneratedMessageLite<Live$VideoData,
                Live$VideoData.Builder> implements
        StatusOrBuilder {
    private Live$VideoData() {
        // The string field must never be null. writeTo, getSerializedSize and VISIT call isEmpty()
        // on it without a null check.
        recTag_ = "";
    }
    public static final int REC_TAG_FIELD_NUMBER = 3;
    private java.lang.String recTag_;
    /**
     * <code>string rec_tag = 3;</code>
     */
    public java.lang.String getRecTag() {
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
        if (value == null) {
            throw new NullPointerException();
        }
        // Invalid UTF-8 throws here, before assignment, so the field keeps its old value.
        checkByteStringIsUtf8(value);

        recTag_ = value.toStringUtf8();
    }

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

        interval_ = value;
    }
    /**
     * <code>int32 interval = 2;</code>
     */
    private void clearInterval() {

        interval_ = 0;
    }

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
            output.writeInt32(2, interval_);
        }
        if (!recTag_.isEmpty()) {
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
        memoizedSerializedSize = size;
        return size;
    }

    public static Live$VideoData parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Live$VideoData parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Live$VideoData parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static Live$VideoData parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Live$VideoData parseFrom(InputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Live$VideoData parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message.
     */
    public static Live$VideoData parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Live$VideoData parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Live$VideoData parseFrom(
            CodedInputStream input)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static Live$VideoData parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies only the prototype's non-default fields onto a fresh builder.
     */
    public static Builder newBuilder(Live$VideoData prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    Live$VideoData, Builder> implements
            StatusOrBuilder {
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
            instance.setInterval(value);
            return this;
        }

        /**
         * <code>uint64 id = 1;</code>
         */
        public Builder setId(long value) {
            copyOnWrite();
            instance.setId(value);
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
                return new Live$VideoData();
            }
            case IS_INITIALIZED: {
                // A non-null result reports the message as initialized; no field here is required.
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                return null;
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Live$VideoData other = (Live$VideoData) arg1;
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

                            id_ = input.readUInt64();
                        } else if (tag == 16) {

                            interval_ = input.readInt32();
                        } else if (tag == 26) {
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
                if (PARSER == null) {    synchronized (Live$VideoData.class) {
                    if (PARSER == null) {
                        PARSER = new DefaultInstanceBasedParser<Live$VideoData>(
                                DEFAULT_INSTANCE);
                    }
                }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Live$VideoData DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Live$VideoData();
        // Frozen at class load so it can be shared and used as the prototype for every builder and
        // parser.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Live$VideoData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Live$VideoData> PARSER;

    public static com.google.protobuf.Parser<Live$VideoData> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
