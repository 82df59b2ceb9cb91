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
 * Protobuf type {@code MessageResp}
 */
public  final class Live$MessageResp extends
        GeneratedMessageLite<Live$MessageResp, Live$MessageResp.MessageRespBuilder> implements
        MessageLiteOrBuilder {
    /**
     * Fields start at proto3 defaults: code 0 and an empty msg. msg is never null.
     */
    private Live$MessageResp() {
        msg_ = "";
    }
    public static final int CODE_FIELD_NUMBER = 1;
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

    public static final int MSG_FIELD_NUMBER = 2;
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


    public static Live$MessageResp parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Live$MessageResp parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Live$MessageResp parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static Live$MessageResp parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Live$MessageResp parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Live$MessageResp parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Live$MessageResp parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Live$MessageResp parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Live$MessageResp parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static Live$MessageResp parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MessageRespBuilder newBuilder() {
        return (MessageRespBuilder) DEFAULT_INSTANCE.toBuilder();
    }
    public static MessageRespBuilder newBuilder(Live$MessageResp prototype) {
        // Copies the prototype's fields into a fresh builder made from the empty default.
        return (MessageRespBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Protobuf type {@code MessageResp}
     */
    public static final class MessageRespBuilder extends
            GeneratedMessageLite.Builder<
                    Live$MessageResp, MessageRespBuilder> implements
            MessageLiteOrBuilder {
        // Construct using Live.MessageResp.newBuilder()
        public MessageRespBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
            MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new Live$MessageResp();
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
                return new MessageRespBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Live$MessageResp other = (Live$MessageResp) arg1;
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
                                String s = input.readStringRequireUtf8();

                                msg_ = s;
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
                if (PARSER == null) {    synchronized (Live$MessageResp.class) {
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
        // Default values 0 and "" are not written. These tests must match the ones in
        // getSerializedSize.
        if (code_ != 0) {
            output.writeInt32(1, code_);
        }
        if (!msg_.isEmpty()) {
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
        memoizedSerializedSize = size;
        return size;
    }

    public static Parser<Live$MessageResp> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private static final Live$MessageResp DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new Live$MessageResp();
        // The default instance is frozen because it is shared by newBuilder, clearMsg and the
        // parser.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Live$MessageResp getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Live$MessageResp> PARSER;
}
