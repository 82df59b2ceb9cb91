/*
 * Defines protobuf-lite messages in three levels: an OnlineBody holds a repeated list of Online
 * entries plus two int64 values, and each Online carries string and int64 fields, an OnlineAction
 * number and repeated ExtraParam key/value pairs. Each message writes itself through
 * getSerializedSize and writeTo, which must test the same non-default conditions. Each reads
 * itself through the MERGE_FROM_STREAM case of dynamicMethod, driven by a parser built lazily once
 * per class. Fields change only through private setters, which the builders call after
 * copyOnWrite. Each class keeps a frozen DEFAULT_INSTANCE that builders, clear methods and parsers
 * start from.
 */
package com.dorvero.lib_info.proto.online;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

/**
 * Holds no state and cannot be instantiated; it only groups the message classes nested inside it.
 */
public final class OnlineProto {
    private OnlineProto() {
    }

/**
 * 在线数据
 */
public static final class OnlineBody extends
        GeneratedMessageLite<OnlineBody, OnlineBody.OnlineBodyBuilder> implements
        MessageLiteOrBuilder {
    /**
     * data_ starts as the shared empty list. onlineTime_ and beginTime_ keep Java's default 0L,
     * the same value treated as unset.
     */
    private OnlineBody() {
        // Because data_ is never null, getDataCount and the size and write loops need no null
        // check. The first add replaces this shared list with a private copy.
        data_ = emptyProtobufList();
    }

    /**
     * Declares no accessors, so code that holds an element of getDataOrBuilderList only as
     * OnlineOrBuilder must cast it to Online to read any field.
     */
    public interface OnlineOrBuilder extends MessageLiteOrBuilder {
    }
    /**
     * <pre>
     * 在线数据
     * </pre>
     */
    public static final class Online extends
            GeneratedMessageLite<Online, Online.OnlineBuilder> implements
            OnlineOrBuilder {
        /**
         * Every field starts at its proto3 default, which is also the value treated as unset.
         * action 0 is OPEN_APP, and extraParam_ is the shared empty list until the first write.
         */
        private Online() {
            // Strings start as "", never null, so the isEmpty tests in getSerializedSize, writeTo
            // and VISIT need no null check.
            sdkId_ = "";
            deviceId_ = "";
            time_ = 0L;
            page_ = "";
            action_ = 0;
            sdkVer_ = "";
            extraParam_ = emptyProtobufList();
            stayTime_ = 0L;
            transactionId_ = "";
        }
        /**
         * <pre>
         * 上报的行为枚举
         * </pre>
         */
        public enum OnlineAction
                implements Internal.EnumLite {
            /**
             * <code>OPEN_APP = 0;</code>
             *
             * <pre>
             * 打开app
             * </pre>
             */
            OPEN_APP(0),
            /**
             * <code>ENTER_PAGE = 1;</code>
             *
             * <pre>
             * 进入页面
             * </pre>
             */
            ENTER_PAGE(1),
            /**
             * <code>LEAVE_PAGE = 2;</code>
             *
             * <pre>
             * 离开页面
             * </pre>
             */
            LEAVE_PAGE(2),
            /**
             * <code>CLOSE_APP = 3;</code>
             *
             * <pre>
             * 关闭app
             * </pre>
             */
            CLOSE_APP(3),
            /**
             * <code>LOCK_SCREEN = 4;</code>
             *
             * <pre>
             * 锁定屏幕
             * </pre>
             */
            LOCK_SCREEN(4),
            /**
             * <code>BRIGHTEN_SCREEN = 5;</code>
             *
             * <pre>
             * 屏幕点亮
             * </pre>
             */
            BRIGHTEN_SCREEN(5),
            /**
             * <code>OTHER = 6;</code>
             *
             * <pre>
             * 其他
             * </pre>
             */
            OTHER(6),
            /**
             * Stands for numbers read from the wire that have no constant here. getAction can
             * return it, forNumber never does.
             */
            UNRECOGNIZED(-1),
            /**
             * Lookups go through the explicit numbers, not the declaration order. Ordinal and
             * number agree for OPEN_APP through OTHER, but UNRECOGNIZED has ordinal 7 and number
             * -1.
             */
            ;

            /**
             * The lookup handed to the protobuf runtime. For unknown numbers it gives the same
             * null as forNumber.
             */
            public static final Internal.EnumLiteMap<
                    OnlineAction> internalValueMap =
                    new Internal.EnumLiteMap<OnlineAction>() {
                        // Delegating keeps the runtime's set of known numbers identical to
                        // forNumber's, so a new constant must also get a case in forNumber's
                        // switch before either recognises it.
                        public OnlineAction findValueByNumber(int number) {
                            return OnlineAction.forNumber(number);
                        }
                    };

            /**
             * The number written on the wire for this constant.
             */
            public final int value;

            /**
             * Each constant's number is fixed here, and getNumber and the value field return the
             * same int.
             */
            private OnlineAction(int value) {
                this.value = value;
            }

            /**
             * Returns null for every number other than 0..6, including -1. UNRECOGNIZED never
             * comes back from here.
             */
            public static OnlineAction forNumber(int value) {
                // Example: forNumber(5) gives BRIGHTEN_SCREEN, while forNumber(7) gives null,
                // which getAction turns into UNRECOGNIZED.
                switch (value) {
                    case 0: return OPEN_APP;
                    case 1: return ENTER_PAGE;
                    case 2: return LEAVE_PAGE;
                    case 3: return CLOSE_APP;
                    case 4: return LOCK_SCREEN;
                    case 5: return BRIGHTEN_SCREEN;
                    case 6: return OTHER;
                    default: return null;
                }
            }

            /**
             * Returns the stored value as is, so UNRECOGNIZED reports -1. setAction copies
             * whatever this returns into action_.
             */
            @Override
            public final int getNumber() {
                return value;
            }
        }

        /**
         * Declares no accessors either. It is the element type of getExtraParamOrBuilderList, and
         * readers cast to ExtraParam to get key and value.
         */
        public interface ExtraParamOrBuilder extends MessageLiteOrBuilder {
        }
        /**
         * <pre>
         * 扩展字段
         * </pre>
         */
        public static final class ExtraParam extends
                GeneratedMessageLite<ExtraParam, ExtraParam.ExtraParamBuilder> implements
                ExtraParamOrBuilder {
            /**
             * Both strings start as "", which is also the value that is not serialized.
             */
            private ExtraParam() {
                // Starting at "" lets the isEmpty tests in getSerializedSize, writeTo and VISIT
                // run without null checks.
                key_ = "";
                value_ = "";
            }

            /**
             * The code below uses the literal 1 and the tag 10 rather than this constant, so
             * changing the field number means editing getSerializedSize, writeTo and
             * MERGE_FROM_STREAM by hand.
             */
            public static final int KEY_FIELD_NUMBER = 1;
            /**
             * Never null: the constructor sets "", the setters refuse null, and parsing and
             * merging only store strings taken from the wire or from another ExtraParam.
             */
            private String key_;
            /**
             * <code>string key = 1;</code>
             *
             * <pre>
             * key
             * </pre>
             */
            public String getKey() {
                return key_;
            }
            /**
             * <code>string key = 1;</code>
             *
             * <pre>
             * key
             * </pre>
             */
            public com.google.protobuf.ByteString
                    getKeyBytes() {
                // Encodes key_ anew on every call; the result is not cached.
                return com.google.protobuf.ByteString.copyFromUtf8(key_);
            }
            /**
             * <code>string key = 1;</code>
             *
             * <pre>
             * key
             * </pre>
             */
            private void setKey(
                    String value) {
                // null is rejected. Use clearKey to go back to "".
                if (value == null) {
                    // Thrown before key_ is assigned, so a rejected call leaves the old key in
                    // place.
                    throw new NullPointerException();
                }

                key_ = value;
            }
            /**
             * <code>string key = 1;</code>
             *
             * <pre>
             * key
             * </pre>
             */
            private void clearKey() {

                // Resets to the default instance's key, which is "".
                key_ = getDefaultInstance().getKey();
            }
            /**
             * <code>string key = 1;</code>
             *
             * <pre>
             * key
             * </pre>
             */
            private void setKeyBytes(
                    com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects bytes that are not valid UTF-8 before anything is stored, so key_ only
                // ever comes from valid UTF-8.
                checkByteStringIsUtf8(value);

                // Decoding happens only after the check passes. Valid UTF-8 decodes to a string
                // that getKeyBytes re-encodes to the same bytes.
                key_ = value.toStringUtf8();
            }

            /**
             * As with KEY_FIELD_NUMBER, the literal 2 and the tag 18 in the methods below must be
             * kept in step with this value by hand.
             */
            public static final int VALUE_FIELD_NUMBER = 2;
            private String value_;
            /**
             * <code>string value = 2;</code>
             *
             * <pre>
             * value
             * </pre>
             */
            public String getValue() {
                return value_;
            }
            /**
             * <code>string value = 2;</code>
             *
             * <pre>
             * value
             * </pre>
             */
            public com.google.protobuf.ByteString
                    getValueBytes() {
                // Like getKeyBytes, builds a fresh ByteString on each call. Value "c" yields a
                // one-byte result.
                return com.google.protobuf.ByteString.copyFromUtf8(value_);
            }
            /**
             * <code>string value = 2;</code>
             *
             * <pre>
             * value
             * </pre>
             */
            private void setValue(
                    String value) {
                if (value == null) {
                    throw new NullPointerException();
                }

                value_ = value;
            }
            /**
             * <code>string value = 2;</code>
             *
             * <pre>
             * value
             * </pre>
             */
            private void clearValue() {

                // The default instance was built by the constructor, so this always assigns "",
                // and the field drops out of the wire form.
                value_ = getDefaultInstance().getValue();
            }
            /**
             * <code>string value = 2;</code>
             *
             * <pre>
             * value
             * </pre>
             */
            private void setValueBytes(
                    com.google.protobuf.ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // Rejects invalid UTF-8 before value_ is touched, so a failed call leaves the old
                // value in place.
                checkByteStringIsUtf8(value);

                value_ = value.toStringUtf8();
            }

            /**
             * Cached the same way as in Online, with -1 meaning not yet computed. Example: key
             * "ab" costs 1 + 1 + 2 = 4 bytes and value "c" costs 1 + 1 + 1 = 3, 7 in all. Both
             * empty gives 0.
             */
            @Override
            public int getSerializedSize() {
                int size = memoizedSerializedSize;
                // Real sizes are never negative, so -1 cannot be mistaken for a computed result.
                if (size != -1) {
                    return size;
                }
                size = 0;
                if (!key_.isEmpty()) {
                    // computeStringSize counts UTF-8 bytes, not chars: key "é" takes 1 tag + 1
                    // length + 2 data bytes = 4.
                    size += CodedOutputStream.computeStringSize(1, getKey());
                }
                if (!value_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(2, getValue());
                }
                // Nothing in the setters resets this cache, so the stored size matches the fields
                // only while key_ and value_ stay as they were at the first call.
                memoizedSerializedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStream output) {
                try {
                    // Must test exactly what getSerializedSize tests, or the enclosing Online's
                    // length prefix will not match the bytes written.
                    if (!key_.isEmpty()) {
                        output.writeString(1, getKey());
                    }
                    if (!value_.isEmpty()) {
                        output.writeString(2, getValue());
                    }
                } catch (Throwable e) {
                    // An IOException from output leaves unwrapped and undeclared, so callers see
                    // the stream's own exception type.
                    throw sneakyThrow(e);
                }
            }

            /**
             * The inherited static parseFrom makes a new ExtraParam and fills it through the
             * MERGE_FROM_STREAM case of dynamicMethod. Every overload below works the same way.
             */
            public static ExtraParam parseFrom(
                    com.google.protobuf.ByteString data) {
                try {
                    // Empty data ends the loop at the first readTag, giving an ExtraParam whose
                    // key and value are both "".
                    return parseFrom(DEFAULT_INSTANCE, data);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            public static ExtraParam parseFrom(
                    com.google.protobuf.ByteString data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            public static ExtraParam parseFrom(byte[] data) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, data);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            public static ExtraParam parseFrom(
                    byte[] data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            /**
             * Reads until the stream ends, so the stream must hold this one message. When several
             * messages share a stream, use parseDelimitedFrom.
             */
            public static ExtraParam parseFrom(java.io.InputStream input) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, input);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            public static ExtraParam parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            /**
             * Expects a varint byte count before the message, as writeDelimitedTo produces, and
             * reads no further than that count.
             */
            public static ExtraParam parseDelimitedFrom(java.io.InputStream input) {
                try {
                    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            public static ExtraParam parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
                try {
                    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            /**
             * Parsing starts at the stream's current position and stops at its end or at any limit
             * the caller has pushed on it.
             */
            public static ExtraParam parseFrom(
                    com.google.protobuf.CodedInputStream input) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, input);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }
            public static ExtraParam parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
                try {
                    return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                } catch (Throwable e) {
                    throw sneakyThrow(e);
                }
            }

            /**
             * toBuilder gets its builder from the NEW_BUILDER case of dynamicMethod, so the object
             * is an ExtraParamBuilder and the cast holds.
             */
            public static ExtraParamBuilder newBuilder() {
                return (ExtraParamBuilder) DEFAULT_INSTANCE.toBuilder();
            }
            /**
             * Merging follows the VISIT rules, so only a non-empty key or value is taken from
             * prototype. An empty one leaves the "" the fresh builder already has.
             */
            public static ExtraParamBuilder newBuilder(ExtraParam prototype) {
                return (ExtraParamBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            // Rethrows checked exceptions without declaring them.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The unchecked cast to T is erased, so the original Throwable is thrown
                // unchanged. The RuntimeException return type only lets callers write throw
                // sneakyThrow(e); no value is ever returned.
                throw (T) thrown;
            }

            /**
             * <pre>
             * 扩展字段
             * </pre>
             */
            public static final class ExtraParamBuilder extends
                    Builder<ExtraParam, ExtraParamBuilder> implements
                    ExtraParamOrBuilder {
                /**
                 * DEFAULT_INSTANCE tells the inherited Builder which message type to create and
                 * copy. The setters below then work on the builder's own instance.
                 */
                public ExtraParamBuilder() {
                    super(DEFAULT_INSTANCE);
                }

                /**
                 * <code>string key = 1;</code>
                 *
                 * <pre>
                 * key
                 * </pre>
                 */
                public ExtraParamBuilder setKey(
                        String value) {
                    // Copies the instance first, so an ExtraParam already built from this builder
                    // is not changed.
                    copyOnWrite();
                    // A null value reaches instance.setKey and throws NullPointerException there,
                    // after copyOnWrite has already run.
                    instance.setKey(value);
                    return this;
                }

                /**
                 * <code>string value = 2;</code>
                 *
                 * <pre>
                 * value
                 * </pre>
                 */
                public ExtraParamBuilder setValue(
                        String value) {
                    // Same order as setKey: copy first, then the private setter's null check.
                    copyOnWrite();
                    instance.setValue(value);
                    return this;
                }

            }

            /**
             * Dispatches the same operations as Online's dynamicMethod. MAKE_IMMUTABLE has nothing
             * to freeze here because ExtraParam holds no list.
             */
            @Override
            public final Object dynamicMethod(
                    MethodToInvoke method,
                    Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE: {
                        return new ExtraParam();
                    }
                    case IS_INITIALIZED: {
                        return DEFAULT_INSTANCE;
                    }
                    case MAKE_IMMUTABLE: {
                        return null;
                    }
                    case NEW_BUILDER: {
                        return new ExtraParamBuilder();
                    }
                    case VISIT: {
                        Visitor visitor = (Visitor) arg0;
                        ExtraParam other = (ExtraParam) arg1;
                        // A non-empty key or value from other replaces ours, and an empty one
                        // leaves ours as it is.
                        key_ = visitor.visitString(!key_.isEmpty(), key_,
                                !other.key_.isEmpty(), other.key_);
                        value_ = visitor.visitString(!value_.isEmpty(), value_,
                                !other.value_.isEmpty(), other.value_);
                        if (visitor == MergeFromVisitor
                                .INSTANCE) {
                        }
                        // Returns this, so the merged result is this very instance and not a new
                        // one.
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        // The registry is cast but used nowhere in this case, since neither field
                        // of ExtraParam is a nested message.
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry =
                                (ExtensionRegistryLite) arg1;
                        try {
                            boolean done = false;
                            // Each pass reads one field, so when key or value appears twice on the
                            // wire the later one wins.
                            while (!done) {
                                int tag = input.readTag();
                                // Tag 10 = 1<<3|2 carries key and tag 18 = 2<<3|2 carries value,
                                // both length-delimited. Any other tag is skipped.
                                switch (tag) {
                                    case 0:
                                        done = true;
                                        break;
                                    default: {
                                        // Skipped fields are not stored, so writing a parsed
                                        // ExtraParam back out drops them.
                                        if (!input.skipField(tag)) {
                                            done = true;
                                        }
                                        break;
                                    }
                                    case 10: {
                                        String s = input.readStringRequireUtf8();

                                        key_ = s;
                                        break;
                                    }
                                    case 18: {
                                        String s = input.readStringRequireUtf8();

                                        value_ = s;
                                        break;
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // Wrapping keeps dynamicMethod free of checked exceptions.
                            // setUnfinishedMessage attaches whatever key or value was read before
                            // the failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Only the message text of the IOException is carried over; the
                            // original exception is not attached as a cause.
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        }
                        // falls through to return the default instance
                    }
                    // After a stream merge this returns DEFAULT_INSTANCE, not the parsed message.
                    // The parsed fields live in this instance, which the caller already holds.
                    case GET_DEFAULT_INSTANCE: {
                        return DEFAULT_INSTANCE;
                    }
                    case GET_PARSER: {
                        if (PARSER == null) {
                            // Double-checked locking on the class, with PARSER volatile, so only
                            // one parser is ever created.
                            synchronized (ExtraParam.class) {
                                if (PARSER == null) {
                                    // The parser keeps DEFAULT_INSTANCE and creates a new
                                    // ExtraParam for each parse, so the single instance serves all
                                    // calls.
                                    PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    }
                }
                throw new UnsupportedOperationException();
            }


            private static final ExtraParam DEFAULT_INSTANCE;
            static {
                // The frozen default instance serves as the starting point for builders and for
                // the parser.
                DEFAULT_INSTANCE = new ExtraParam();
                // Runs the MAKE_IMMUTABLE case, which has no list to freeze here. The code in this
                // class only reads DEFAULT_INSTANCE afterwards.
                DEFAULT_INSTANCE.makeImmutable();
            }

            /**
             * clearKey and clearValue read their reset values from here, so they match the
             * constructor's "" exactly.
             */
            public static ExtraParam getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            private static volatile Parser<ExtraParam> PARSER;

            /**
             * getParserForType reaches the GET_PARSER case, so this returns the lazily built
             * PARSER. Online's stream parsing uses it for every tag-58 entry.
             */
            public static Parser<ExtraParam> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }
        private int bitField0_;
        /**
         * Like every *_FIELD_NUMBER constant in Online, this is not read by the code below, which
         * uses literal numbers and tags. Keep them in step by hand.
         */
        public static final int SDK_ID_FIELD_NUMBER = 1;
        /**
         * Never null: set to "" by the constructor, guarded by the null check in setSdkId, and
         * only replaced by parsed or merged strings.
         */
        private String sdkId_;
        /**
         * <code>string sdk_id = 1;</code>
         *
         * <pre>
         * sdkId
         * </pre>
         */
        public String getSdkId() {
            return sdkId_;
        }
        /**
         * <code>string sdk_id = 1;</code>
         *
         * <pre>
         * sdkId
         * </pre>
         */
        public com.google.protobuf.ByteString
                getSdkIdBytes() {
            // Encodes a new ByteString on each call.
            return com.google.protobuf.ByteString.copyFromUtf8(sdkId_);
        }
        /**
         * <code>string sdk_id = 1;</code>
         *
         * <pre>
         * sdkId
         * </pre>
         */
        private void setSdkId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            sdkId_ = value;
        }
        /**
         * <code>string sdk_id = 1;</code>
         *
         * <pre>
         * sdkId
         * </pre>
         */
        private void clearSdkId() {

            // Same result as setSdkId(""): the field holds "" and is left out of getSerializedSize
            // and writeTo.
            sdkId_ = getDefaultInstance().getSdkId();
        }
        /**
         * <code>string sdk_id = 1;</code>
         *
         * <pre>
         * sdkId
         * </pre>
         */
        private void setSdkIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 is rejected before sdkId_ is changed.
            checkByteStringIsUtf8(value);

            sdkId_ = value.toStringUtf8();
        }

        public static final int DEVICE_ID_FIELD_NUMBER = 2;
        /**
         * Follows the same never-null rule as sdkId_.
         */
        private String deviceId_;
        /**
         * <code>string device_id = 2;</code>
         *
         * <pre>
         * 设备id
         * </pre>
         */
        public String getDeviceId() {
            return deviceId_;
        }
        /**
         * <code>string device_id = 2;</code>
         *
         * <pre>
         * 设备id
         * </pre>
         */
        public com.google.protobuf.ByteString
                getDeviceIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(deviceId_);
        }
        /**
         * <code>string device_id = 2;</code>
         *
         * <pre>
         * 设备id
         * </pre>
         */
        private void setDeviceId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            deviceId_ = value;
        }
        /**
         * <code>string device_id = 2;</code>
         *
         * <pre>
         * 设备id
         * </pre>
         */
        private void clearDeviceId() {

            // Resets to "", after which device_id is no longer written.
            deviceId_ = getDefaultInstance().getDeviceId();
        }
        /**
         * <code>string device_id = 2;</code>
         *
         * <pre>
         * 设备id
         * </pre>
         */
        private void setDeviceIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            deviceId_ = value.toStringUtf8();
        }

        /**
         * Written as a varint of the two's-complement value without zigzag, so time 1 costs 2
         * bytes in all and time 16384 costs 1 + 3 = 4.
         */
        public static final int TIME_FIELD_NUMBER = 3;
        private long time_;
        /**
         * <code>int64 time = 3;</code>
         *
         * <pre>
         * 时间(时间戳)
         * </pre>
         */
        public long getTime() {
            return time_;
        }
        /**
         * <code>int64 time = 3;</code>
         *
         * <pre>
         * 时间(时间戳)
         * </pre>
         */
        private void setTime(long value) {

            // Any long is kept, with no check against 0 or negatives.
            time_ = value;
        }
        /**
         * <code>int64 time = 3;</code>
         *
         * <pre>
         * 时间(时间戳)
         * </pre>
         */
        private void clearTime() {

            // Zero is the unset value, so after this time is neither written nor taken over by a
            // merge.
            time_ = 0L;
        }

        public static final int PAGE_FIELD_NUMBER = 4;
        private String page_;
        /**
         * <code>string page = 4;</code>
         *
         * <pre>
         * 停留页面
         * </pre>
         */
        public String getPage() {
            return page_;
        }
        /**
         * <code>string page = 4;</code>
         *
         * <pre>
         * 停留页面
         * </pre>
         */
        public com.google.protobuf.ByteString
                getPageBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(page_);
        }
        /**
         * <code>string page = 4;</code>
         *
         * <pre>
         * 停留页面
         * </pre>
         */
        private void setPage(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            page_ = value;
        }
        /**
         * <code>string page = 4;</code>
         *
         * <pre>
         * 停留页面
         * </pre>
         */
        private void clearPage() {

            // Reads "" from the default instance, so the page then counts as unset.
            page_ = getDefaultInstance().getPage();
        }
        /**
         * <code>string page = 4;</code>
         *
         * <pre>
         * 停留页面
         * </pre>
         */
        private void setPageBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            page_ = value.toStringUtf8();
        }

        public static final int ACTION_FIELD_NUMBER = 5;
        /**
         * One int answers both getActionValue and getAction. It starts at 0, and only 0 is left
         * out of the wire form.
         */
        private int action_;
        /**
         * <code>OnlineAction action = 5;</code>
         *
         * <pre>
         * 上报(触发)的行为
         * </pre>
         */
        public int getActionValue() {
            return action_;
        }
        /**
         * <code>OnlineAction action = 5;</code>
         *
         * <pre>
         * 上报(触发)的行为
         * </pre>
         */
        public OnlineAction getAction() {
            // Numbers outside 0..6 map to UNRECOGNIZED rather than null. Use getActionValue to see
            // the actual number.
            OnlineAction result = OnlineAction.forNumber(action_);
            return result == null ? OnlineAction.UNRECOGNIZED : result;
        }
        /**
         * <code>OnlineAction action = 5;</code>
         *
         * <pre>
         * 上报(触发)的行为
         * </pre>
         */
        private void setActionValue(int value) {
            // Any int is kept. -1, for instance, is stored and later written as 1 tag byte plus 10
            // varint bytes.
            action_ = value;
        }
        /**
         * <code>OnlineAction action = 5;</code>
         *
         * <pre>
         * 上报(触发)的行为
         * </pre>
         */
        private void setAction(OnlineAction value) {
            // Null is refused, but UNRECOGNIZED is not: it stores -1, which is non-zero and so
            // gets written, costing 1 tag byte plus 10 varint bytes.
            if (value == null) {
                throw new NullPointerException();
            }

            // Only the number is kept, so the constant is recovered through forNumber on read.
            action_ = value.getNumber();
        }
        /**
         * <code>OnlineAction action = 5;</code>
         *
         * <pre>
         * 上报(触发)的行为
         * </pre>
         */
        private void clearAction() {

            // 0 is OPEN_APP's number, so after this getAction returns OPEN_APP and field 5 is left
            // out of the wire form.
            action_ = 0;
        }

        public static final int SDK_VER_FIELD_NUMBER = 6;
        private String sdkVer_;
        /**
         * <code>string sdk_ver = 6;</code>
         *
         * <pre>
         * sdk版本
         * </pre>
         */
        public String getSdkVer() {
            return sdkVer_;
        }
        /**
         * <code>string sdk_ver = 6;</code>
         *
         * <pre>
         * sdk版本
         * </pre>
         */
        public com.google.protobuf.ByteString
                getSdkVerBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(sdkVer_);
        }
        /**
         * <code>string sdk_ver = 6;</code>
         *
         * <pre>
         * sdk版本
         * </pre>
         */
        private void setSdkVer(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            sdkVer_ = value;
        }
        /**
         * <code>string sdk_ver = 6;</code>
         *
         * <pre>
         * sdk版本
         * </pre>
         */
        private void clearSdkVer() {

            // Resets to "" from the default instance, so sdk_ver is no longer written.
            sdkVer_ = getDefaultInstance().getSdkVer();
        }
        /**
         * <code>string sdk_ver = 6;</code>
         *
         * <pre>
         * sdk版本
         * </pre>
         */
        private void setSdkVerBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            sdkVer_ = value.toStringUtf8();
        }

        /**
         * Each entry travels as tag 58 with its own length prefix, since message fields have no
         * packed form.
         */
        public static final int EXTRA_PARAM_FIELD_NUMBER = 7;
        /**
         * Never null: it starts as the shared empty list and is only replaced by a copy, a fresh
         * empty list or the merge visitor's result.
         */
        private Internal.ProtobufList<ExtraParam> extraParam_;
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        public java.util.List<ExtraParam> getExtraParamList() {
            // Returns the backing list, not a copy. On a frozen message any write to it throws
            // UnsupportedOperationException.
            return extraParam_;
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        public java.util.List<? extends ExtraParamOrBuilder>
        getExtraParamOrBuilderList() {
            // The same list object as getExtraParamList, seen through the wider element type.
            return extraParam_;
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        public int getExtraParamCount() {
            // Gives 0 for a new Online or after clearExtraParam.
            return extraParam_.size();
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        public ExtraParam getExtraParam(int index) {
            // index must lie in [0, getExtraParamCount()); otherwise the list throws
            // IndexOutOfBoundsException.
            return extraParam_.get(index);
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        public ExtraParamOrBuilder getExtraParamOrBuilder(
                int index) {
            // Returns the same element as getExtraParam. ExtraParam already implements
            // ExtraParamOrBuilder, so nothing is wrapped.
            return extraParam_.get(index);
        }
        /**
         * The field may hold the shared empty list or a list frozen by makeImmutable. Every
         * mutator below calls this first, so writes always land on a private modifiable copy.
         */
        private void ensureExtraParamIsMutable() {
            // A copy made here stays modifiable until MAKE_IMMUTABLE freezes it, so a run of
            // writes copies at most once.
            if (!extraParam_.isModifiable()) {
                // Copies the references in order. The ExtraParam entries themselves are shared
                // with the old list.
                extraParam_ =
                        GeneratedMessageLite.mutableCopy(extraParam_);
            }
        }

        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void setExtraParam(
                int index, ExtraParam value) {
            // The null check runs before the copy, so a rejected call leaves extraParam_ as it
            // was, frozen or not.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureExtraParamIsMutable();
            extraParam_.set(index, value);
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void setExtraParam(
                int index, ExtraParam.ExtraParamBuilder builderForValue) {
            // A null builderForValue fails at build() after the list has already been copied, so
            // the copy stays although no entry changes.
            ensureExtraParamIsMutable();
            // The builder is built at this call. index must already exist, because set does not
            // grow the list.
            extraParam_.set(index, builderForValue.build());
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void addExtraParam(ExtraParam value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureExtraParamIsMutable();
            // Appends at the end, so this entry is written last among the field 7 records.
            extraParam_.add(value);
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void addExtraParam(
                int index, ExtraParam value) {
            // index may equal the current size, which appends. A larger or negative index throws
            // IndexOutOfBoundsException.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureExtraParamIsMutable();
            extraParam_.add(index, value);
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void addExtraParam(
                ExtraParam.ExtraParamBuilder builderForValue) {
            ensureExtraParamIsMutable();
            extraParam_.add(builderForValue.build());
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void addExtraParam(
                int index, ExtraParam.ExtraParamBuilder builderForValue) {
            // Uses the same index rule as addExtraParam(int, ExtraParam): any index from 0 up to
            // the current size.
            ensureExtraParamIsMutable();
            extraParam_.add(index, builderForValue.build());
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void addAllExtraParam(
                Iterable<? extends ExtraParam> values) {
            ensureExtraParamIsMutable();
            // AbstractMessageLite.addAll rejects null elements with a NullPointerException. Values
            // are appended after the existing entries.
            AbstractMessageLite.addAll(
                    values, extraParam_);
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void clearExtraParam() {
            // Swaps in the shared empty list instead of clearing in place. A list still referenced
            // by another message is left untouched.
            extraParam_ = emptyProtobufList();
        }
        /**
         * <code>repeated ExtraParam extra_param = 7;</code>
         *
         * <pre>
         * 扩展字段
         * </pre>
         */
        private void removeExtraParam(int index) {
            ensureExtraParamIsMutable();
            // Later entries shift down by one. index must be in range.
            extraParam_.remove(index);
        }

        public static final int STAY_TIME_FIELD_NUMBER = 8;
        private long stayTime_;
        /**
         * <code>int64 stay_time = 8;</code>
         *
         * <pre>
         * 停留时长
         * </pre>
         */
        public long getStayTime() {
            return stayTime_;
        }
        /**
         * <code>int64 stay_time = 8;</code>
         *
         * <pre>
         * 停留时长
         * </pre>
         */
        private void setStayTime(long value) {

            // Any long is kept. A negative stay time is stored as given and costs 10 varint bytes
            // when written.
            stayTime_ = value;
        }
        /**
         * <code>int64 stay_time = 8;</code>
         *
         * <pre>
         * 停留时长
         * </pre>
         */
        private void clearStayTime() {

            // Zero is the unset value, so after this stay_time is neither written nor copied by a
            // merge.
            stayTime_ = 0L;
        }

        public static final int TRANSACTION_ID_FIELD_NUMBER = 9;
        private String transactionId_;
        /**
         * <code>string transaction_id = 9;</code>
         *
         * <pre>
         * 事务id
         * </pre>
         */
        public String getTransactionId() {
            return transactionId_;
        }
        /**
         * <code>string transaction_id = 9;</code>
         *
         * <pre>
         * 事务id
         * </pre>
         */
        public com.google.protobuf.ByteString
                getTransactionIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(transactionId_);
        }
        /**
         * <code>string transaction_id = 9;</code>
         *
         * <pre>
         * 事务id
         * </pre>
         */
        private void setTransactionId(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            transactionId_ = value;
        }
        /**
         * <code>string transaction_id = 9;</code>
         *
         * <pre>
         * 事务id
         * </pre>
         */
        private void clearTransactionId() {

            // Resets to "", so transaction_id drops out of the wire form.
            transactionId_ = getDefaultInstance().getTransactionId();
        }
        /**
         * <code>string transaction_id = 9;</code>
         *
         * <pre>
         * 事务id
         * </pre>
         */
        private void setTransactionIdBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            transactionId_ = value.toStringUtf8();
        }

        /**
         * The result is cached in memoizedSerializedSize, where -1 means not yet computed. The
         * conditions here must match writeTo exactly, because a parent message writes this number
         * as the length prefix in front of the bytes writeTo produces. Example: sdk_id "ab" adds 1
         * tag byte + 1 length byte + 2 data bytes = 4. time 300 adds 1 tag byte + 2 varint bytes =
         * 3. Any negative int64 takes 10 varint bytes plus the tag, 11 in all.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // A cached 0, for a message with every field at its default, is returned like any
            // other size.
            if (size != -1) {
                return size;
            }
            size = 0;
            if (!sdkId_.isEmpty()) {
                // Example with two strings: sdk_id "ab" and device_id "xyz" give 4 + 5 = 9 bytes.
                size += CodedOutputStream.computeStringSize(1, getSdkId());
            }
            if (!deviceId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(2, getDeviceId());
            }
            // Zero counts as unset and is skipped, both here and in writeTo.
            if (time_ != 0L) {
                size += CodedOutputStream.computeInt64Size(3, time_);
            }
            if (!page_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getPage());
            }
            // OPEN_APP is number 0, the proto3 default, so it is never written. A reader therefore
            // cannot tell OPEN_APP from an action that was never set. The same holds for empty
            // strings and zero longs in the other checks here.
            if (action_ != OnlineAction.OPEN_APP.getNumber()) {
                size += CodedOutputStream.computeEnumSize(5, action_);
            }
            if (!sdkVer_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getSdkVer());
            }
            // Each entry counts its tag, its length varint and its body. An ExtraParam with empty
            // key and value still costs 2 bytes: tag 58 and length 0.
            for (int i = 0; i < extraParam_.size(); i++) {
                // Example: one entry with key "ab" and value "c" has a 7-byte body, so it adds 1
                // tag + 1 length + 7 = 9 bytes.
                size += CodedOutputStream.computeMessageSize(7, extraParam_.get(i));
            }
            if (stayTime_ != 0L) {
                // stay_time 1 adds 2 bytes; stay_time 16384 adds 1 + 3 = 4.
                size += CodedOutputStream.computeInt64Size(8, stayTime_);
            }
            if (!transactionId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getTransactionId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Fields go out in ascending number order and under the same non-default tests as
         * getSerializedSize. An IOException from the stream is rethrown unchanged through
         * sneakyThrow even though nothing is declared.
         */
        @Override
        public void writeTo(CodedOutputStream output) {
            // Adding a field means adding matching code here, in getSerializedSize, in VISIT and
            // in MERGE_FROM_STREAM. Leaving one out makes the four disagree.
            try {
                if (!sdkId_.isEmpty()) {
                    output.writeString(1, getSdkId());
                }
                if (!deviceId_.isEmpty()) {
                    output.writeString(2, getDeviceId());
                }
                if (time_ != 0L) {
                    output.writeInt64(3, time_);
                }
                if (!page_.isEmpty()) {
                    output.writeString(4, getPage());
                }
                if (action_ != OnlineAction.OPEN_APP.getNumber()) {
                    // ENTER_PAGE, for example, comes out as tag byte 40 followed by the varint 1.
                    output.writeEnum(5, action_);
                }
                if (!sdkVer_.isEmpty()) {
                    output.writeString(6, getSdkVer());
                }
                // One length-delimited record is written per element, in list order. An empty list
                // writes nothing.
                for (int i = 0; i < extraParam_.size(); i++) {
                    // writeMessage writes tag 58, then the entry's getSerializedSize as the
                    // length, then the entry's own writeTo output.
                    output.writeMessage(7, extraParam_.get(i));
                }
                if (stayTime_ != 0L) {
                    output.writeInt64(8, stayTime_);
                }
                if (!transactionId_.isEmpty()) {
                    output.writeString(9, getTransactionId());
                }
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        /**
         * All parseFrom and parseDelimitedFrom overloads start from DEFAULT_INSTANCE. Checked
         * exceptions such as InvalidProtocolBufferException escape undeclared. Java therefore
         * rejects a catch clause naming them around these calls, so catch Exception instead.
         */
        public static Online parseFrom(
                com.google.protobuf.ByteString data) {
            try {
                // Empty data yields an Online with every field at its default, equal in content to
                // DEFAULT_INSTANCE.
                return parseFrom(DEFAULT_INSTANCE, data);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        public static Online parseFrom(
                com.google.protobuf.ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
            try {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        /**
         * The whole array is read as one message, so trailing bytes are parsed as further fields,
         * not ignored.
         */
        public static Online parseFrom(byte[] data) {
            try {
                return parseFrom(DEFAULT_INSTANCE, data);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        public static Online parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
            try {
                return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        /**
         * Reads until the stream ends; use parseDelimitedFrom when several messages share a
         * stream.
         */
        public static Online parseFrom(java.io.InputStream input) {
            try {
                return parseFrom(DEFAULT_INSTANCE, input);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        public static Online parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
            try {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        /**
         * Reads a varint length first and then exactly that many bytes, so several messages can
         * follow one another in a stream. Returns null when the stream is already at its end.
         */
        public static Online parseDelimitedFrom(java.io.InputStream input) {
            try {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        public static Online parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
            try {
                return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        /**
         * Starts at the stream's current position and stops at its end or at any limit the caller
         * has pushed.
         */
        public static Online parseFrom(
                com.google.protobuf.CodedInputStream input) {
            try {
                return parseFrom(DEFAULT_INSTANCE, input);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }
        public static Online parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
            try {
                return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        /**
         * Starts from the frozen default. The builder copies before its first change, so
         * DEFAULT_INSTANCE itself is never altered.
         */
        public static OnlineBuilder newBuilder() {
            return (OnlineBuilder) DEFAULT_INSTANCE.toBuilder();
        }
        /**
         * Merges prototype into a fresh builder. Only non-default scalars are taken over, and
         * repeated entries are appended.
         */
        public static OnlineBuilder newBuilder(Online prototype) {
            return (OnlineBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        // Rethrows checked exceptions without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * <pre>
         * 在线数据
         * </pre>
         */
        public static final class OnlineBuilder extends
                Builder<Online, OnlineBuilder> implements
                OnlineOrBuilder {
            /**
             * Every setter below calls copyOnWrite before touching instance. A message already
             * returned by build() is therefore not changed by later calls on the same builder.
             */
            public OnlineBuilder() {
                super(DEFAULT_INSTANCE);
            }

            /**
             * <code>repeated ExtraParam extra_param = 7;</code>
             *
             * <pre>
             * 扩展字段
             * </pre>
             */
            public OnlineBuilder addExtraParam(
                    ExtraParam.ExtraParamBuilder builderForValue) {
                // The nested builder is built at this call. Later changes to builderForValue do
                // not reach the stored entry.
                copyOnWrite();
                instance.addExtraParam(builderForValue);
                return this;
            }

            /**
             * <code>OnlineAction action = 5;</code>
             *
             * <pre>
             * 上报(触发)的行为
             * </pre>
             */
            public OnlineBuilder setActionValue(int value) {
                // Any int is accepted, including numbers with no OnlineAction constant. getAction
                // then returns UNRECOGNIZED, and the number is still written on the wire.
                copyOnWrite();
                instance.setActionValue(value);
                return this;
            }

            /**
             * <code>string device_id = 2;</code>
             *
             * <pre>
             * 设备id
             * </pre>
             */
            public OnlineBuilder setDeviceId(
                    String value) {
                // null throws NullPointerException in the private setter. An empty string is
                // accepted but counts as unset and is not written.
                copyOnWrite();
                instance.setDeviceId(value);
                return this;
            }

            /**
             * <code>string page = 4;</code>
             *
             * <pre>
             * 停留页面
             * </pre>
             */
            public OnlineBuilder setPage(
                    String value) {
                copyOnWrite();
                // Stored as given, with no trimming. Null throws in the private setter after
                // copyOnWrite.
                instance.setPage(value);
                return this;
            }

            /**
             * <code>string sdk_id = 1;</code>
             *
             * <pre>
             * sdkId
             * </pre>
             */
            public OnlineBuilder setSdkId(
                    String value) {
                copyOnWrite();
                // Same rules as setDeviceId: null throws, and "" is kept but not written.
                instance.setSdkId(value);
                return this;
            }

            /**
             * <code>string sdk_ver = 6;</code>
             *
             * <pre>
             * sdk版本
             * </pre>
             */
            public OnlineBuilder setSdkVer(
                    String value) {
                copyOnWrite();
                // Null throws inside instance.setSdkVer. An empty version string is stored but
                // left off the wire.
                instance.setSdkVer(value);
                return this;
            }

            /**
             * <code>int64 stay_time = 8;</code>
             *
             * <pre>
             * 停留时长
             * </pre>
             */
            public OnlineBuilder setStayTime(long value) {
                // There is no range check. 0 counts as unset and is not written, and a negative
                // value costs 10 bytes on the wire.
                copyOnWrite();
                instance.setStayTime(value);
                return this;
            }

            /**
             * <code>int64 time = 3;</code>
             *
             * <pre>
             * 时间(时间戳)
             * </pre>
             */
            public OnlineBuilder setTime(long value) {
                // Stored as given, with no unit conversion. 0 is not written, so a zero time
                // cannot be told apart from none.
                copyOnWrite();
                instance.setTime(value);
                return this;
            }

            /**
             * <code>string transaction_id = 9;</code>
             *
             * <pre>
             * 事务id
             * </pre>
             */
            public OnlineBuilder setTransactionId(
                    String value) {
                copyOnWrite();
                // Null throws inside instance.setTransactionId, and "" is stored but left off the
                // wire.
                instance.setTransactionId(value);
                return this;
            }

        }
        /**
         * GeneratedMessageLite reaches instances, builders, merging, parsing and the parser
         * through this one method. Any MethodToInvoke not listed throws
         * UnsupportedOperationException.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        public final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // Supplies a blank, writable Online with constructor defaults wherever the
                    // runtime needs a fresh instance, parsing among them.
                    return new Online();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Freezes the list object itself. After this, ensureExtraParamIsMutable copies
                    // the list on the next write, so the frozen list is never changed.
                    extraParam_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new OnlineBuilder();
                }
                // Each scalar is passed with a "present" flag meaning non-default. Under
                // MergeFromVisitor a present value from other replaces ours and an absent one
                // keeps ours. Example: merging other with page "" into page "home" keeps "home".
                // visitList appends other's entries after ours.
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    Online other = (Online) arg1;
                    // Example: ours "" and other's "s1" gives "s1"; ours "s0" and other's "s1"
                    // also gives "s1", since other's present value wins.
                    sdkId_ = visitor.visitString(!sdkId_.isEmpty(), sdkId_,
                            !other.sdkId_.isEmpty(), other.sdkId_);
                    deviceId_ = visitor.visitString(!deviceId_.isEmpty(), deviceId_,
                            !other.deviceId_.isEmpty(), other.deviceId_);
                    // Because other's 0 counts as absent, a merge can never reset time to 0.
                    time_ = visitor.visitLong(time_ != 0L, time_,
                            other.time_ != 0L, other.time_);
                    page_ = visitor.visitString(!page_.isEmpty(), page_,
                            !other.page_.isEmpty(), other.page_);
                    // action_ != 0 is the same test as the OPEN_APP check in writeTo. A merge
                    // therefore never copies OPEN_APP over an action that is already set.
                    action_ = visitor.visitInt(action_ != 0, action_,
                            other.action_ != 0, other.action_);
                    sdkVer_ = visitor.visitString(!sdkVer_.isEmpty(), sdkVer_,
                            !other.sdkVer_.isEmpty(), other.sdkVer_);
                    extraParam_= visitor.visitList(extraParam_, other.extraParam_);
                    stayTime_ = visitor.visitLong(stayTime_ != 0L, stayTime_,
                            other.stayTime_ != 0L, other.stayTime_);
                    transactionId_ = visitor.visitString(!transactionId_.isEmpty(), transactionId_,
                            !other.transactionId_.isEmpty(), other.transactionId_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    // Returns this, so the visit result is this same instance holding the merged
                    // fields.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    // arg0 is the input and arg1 the registry. The registry is passed on only to
                    // the nested ExtraParam parses under tag 58.
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry =
                            (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at end of input but throws
                            // InvalidProtocolBufferException for a non-zero tag whose field number
                            // is 0.
                            int tag = input.readTag();
                            // Each tag packs the field number and the wire type as (number << 3) |
                            // type. So 10 = 1<<3|2 and 18 = 2<<3|2 are length-delimited strings,
                            // 24 = 3<<3|0 is a varint, 34 and 50 are strings, 40 = 5<<3|0 is the
                            // enum varint, 58 = 7<<3|2 is one nested ExtraParam, 64 = 8<<3|0 is a
                            // varint and 74 = 9<<3|2 is a string. A known field number that
                            // arrives with any other wire type matches no case and is skipped by
                            // the default branch.
                            switch (tag) {
                                // readTag returns 0 at the end of the input, so this is the normal
                                // exit from the loop.
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are read past and dropped, not kept on the
                                    // message. skipField returns false on an end-group tag, which
                                    // also stops the loop.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                case 10: {
                                    // readStringRequireUtf8 throws InvalidProtocolBufferException
                                    // on bytes that are not valid UTF-8. That ends the parse
                                    // through the catch below.
                                    String s = input.readStringRequireUtf8();

                                    sdkId_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    deviceId_ = s;
                                    break;
                                }
                                case 24: {

                                    // Scalar fields are overwritten on every occurrence, so when a
                                    // field appears twice in the input the last value wins.
                                    time_ = input.readInt64();
                                    break;
                                }
                                case 34: {
                                    String s = input.readStringRequireUtf8();

                                    page_ = s;
                                    break;
                                }
                                case 40: {
                                    // readEnum reads an int32 varint, so the 10-byte form that
                                    // writeEnum produces for -1 reads back as -1.
                                    int rawValue = input.readEnum();

                                    // The raw number is stored even when OnlineAction has no
                                    // constant for it. getActionValue still returns that number,
                                    // getAction reports UNRECOGNIZED, and writing the message out
                                    // again emits the same number.
                                    action_ = rawValue;
                                    break;
                                }
                                case 50: {
                                    String s = input.readStringRequireUtf8();

                                    sdkVer_ = s;
                                    break;
                                }
                                case 58: {
                                    // The list may still be the shared immutable empty list set by
                                    // the constructor, so it is copied before the first add.
                                    if (!extraParam_.isModifiable()) {
                                        extraParam_ =
                                                GeneratedMessageLite.mutableCopy(extraParam_);
                                    }
                                    // Every tag 58 appends, so entries, including ones with
                                    // duplicate keys, accumulate in wire order. Each entry is
                                    // parsed by ExtraParam.parser() within its own length prefix.
                                    extraParam_.add(
                                            input.readMessage(ExtraParam.parser(), extensionRegistry));
                                    break;
                                }
                                case 64: {

                                    // readInt64 accepts the full 10-byte varint that writeInt64
                                    // produces for negatives, so negative stay times round-trip.
                                    stayTime_ = input.readInt64();
                                    break;
                                }
                                case 74: {
                                    String s = input.readStringRequireUtf8();

                                    transactionId_ = s;
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // dynamicMethod declares no checked exceptions, so parse errors leave
                        // wrapped in RuntimeException. setUnfinishedMessage attaches this partly
                        // filled message, so what was read before the failure can still be
                        // inspected.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Plain I/O failures are converted to InvalidProtocolBufferException as
                        // well, so bad bytes and a broken stream surface the same way.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                    // falls through to return the default instance
                }
                // Also reached by fallthrough after a stream merge. The parsed fields are in this
                // instance, not in what is returned.
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking. Because PARSER is volatile, a thread that sees it
                    // non-null also sees a fully built parser. Only one parser per class is
                    // created, on first use.
                    if (PARSER == null) {
                        synchronized (Online.class) {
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


        private static final Online DEFAULT_INSTANCE;
        static {
            // The default instance is frozen once, at class initialization. Builders, clearX
            // methods and every parser start from it.
            DEFAULT_INSTANCE = new Online();
            // Runs the MAKE_IMMUTABLE case, so the default's extraParam_ list is frozen whether or
            // not it was already.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static Online getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<Online> PARSER;

        /**
         * getParserForType reaches the GET_PARSER case. OnlineBody's stream parsing uses this
         * parser for every tag-10 entry.
         */
        public static Parser<Online> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    private int bitField0_;
    /**
     * Tag 10 on the wire. The code below uses the literal 1 and tag 10, not this constant.
     */
    public static final int DATA_FIELD_NUMBER = 1;
    /**
     * Never null: starts as the shared empty list and is only replaced by a copy, a fresh empty
     * list or the merge visitor's result.
     */
    private Internal.ProtobufList<Online> data_;
    /**
     * <code>repeated Online data = 1;</code>
     */
    public java.util.List<Online> getDataList() {
        // Returns the backing list, not a copy. On a frozen message any write to it throws
        // UnsupportedOperationException.
        return data_;
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    public java.util.List<? extends OnlineOrBuilder>
    getDataOrBuilderList() {
        // The same list object as getDataList, seen through the wider element type.
        return data_;
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    public int getDataCount() {
        // Gives 0 for a new body or after clearData.
        return data_.size();
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    public Online getData(int index) {
        // index must lie in [0, getDataCount()), or IndexOutOfBoundsException is thrown.
        return data_.get(index);
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    public OnlineOrBuilder getDataOrBuilder(
            int index) {
        return data_.get(index);
    }
    /**
     * data_ may be the shared empty list or frozen. Copying here lets the mutators below write
     * without touching a list another message still holds.
     */
    private void ensureDataIsMutable() {
        // A copy stays modifiable until MAKE_IMMUTABLE freezes it, so consecutive writes copy at
        // most once.
        if (!data_.isModifiable()) {
            data_ =
                    GeneratedMessageLite.mutableCopy(data_);
        }
    }

    /**
     * <code>repeated Online data = 1;</code>
     */
    private void setData(
            int index, Online value) {
        // Checked before the copy, so a null value leaves data_ untouched.
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        data_.set(index, value);
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void setData(
            int index, Online.OnlineBuilder builderForValue) {
        // A null builderForValue fails at build() after the copy has already been made.
        ensureDataIsMutable();
        // The builder is built at this call, and index must already exist.
        data_.set(index, builderForValue.build());
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void addData(Online value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        // Appends, so this entry is written last among the field 1 records.
        data_.add(value);
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void addData(
            int index, Online value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        // index may range from 0 to the current size inclusive; the size itself appends.
        data_.add(index, value);
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void addData(
            Online.OnlineBuilder builderForValue) {
        ensureDataIsMutable();
        data_.add(builderForValue.build());
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void addData(
            int index, Online.OnlineBuilder builderForValue) {
        ensureDataIsMutable();
        data_.add(index, builderForValue.build());
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void addAllData(
            Iterable<? extends Online> values) {
        ensureDataIsMutable();
        // Appends after the existing entries. A null element makes AbstractMessageLite.addAll
        // throw NullPointerException.
        AbstractMessageLite.addAll(
                values, data_);
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void clearData() {
        // Replaces the list instead of emptying it in place, so other holders of the old list see
        // no change.
        data_ = emptyProtobufList();
    }
    /**
     * <code>repeated Online data = 1;</code>
     */
    private void removeData(int index) {
        ensureDataIsMutable();
        // Later entries shift down by one. An index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        data_.remove(index);
    }

    public static final int ONLINE_TIME_FIELD_NUMBER = 2;
    private long onlineTime_;
    /**
     * <code>int64 online_time = 2;</code>
     *
     * <pre>
     * 在线时长
     * </pre>
     */
    public long getOnlineTime() {
        return onlineTime_;
    }
    /**
     * <code>int64 online_time = 2;</code>
     *
     * <pre>
     * 在线时长
     * </pre>
     */
    private void setOnlineTime(long value) {

        // No range check: any long is stored, and a negative one costs 10 varint bytes when
        // written.
        onlineTime_ = value;
    }
    /**
     * <code>int64 online_time = 2;</code>
     *
     * <pre>
     * 在线时长
     * </pre>
     */
    private void clearOnlineTime() {

        // After this online_time counts as unset, and a merge from another body can set it again.
        onlineTime_ = 0L;
    }

    public static final int BEGIN_TIME_FIELD_NUMBER = 3;
    private long beginTime_;
    /**
     * <code>int64 begin_time = 3;</code>
     *
     * <pre>
     * 开始时间(时间戳)
     * </pre>
     */
    public long getBeginTime() {
        return beginTime_;
    }
    /**
     * <code>int64 begin_time = 3;</code>
     *
     * <pre>
     * 开始时间(时间戳)
     * </pre>
     */
    private void setBeginTime(long value) {

        beginTime_ = value;
    }
    /**
     * <code>int64 begin_time = 3;</code>
     *
     * <pre>
     * 开始时间(时间戳)
     * </pre>
     */
    private void clearBeginTime() {

        // 0 is the unset value, so begin_time is then neither written nor copied by a merge.
        beginTime_ = 0L;
    }

    /**
     * Cached as in Online. Example: one Online with only time 300 set has a 3-byte body, so the
     * entry costs 1 tag + 1 length + 3 = 5 bytes. Adding online_time 1 costs 1 + 1 = 2 more, 7 in
     * all.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        for (int i = 0; i < data_.size(); i++) {
            // computeMessageSize asks each entry for its own getSerializedSize, so sizing a body
            // also fills every Online's cache.
            size += CodedOutputStream.computeMessageSize(1, data_.get(i));
        }
        if (onlineTime_ != 0L) {
            size += CodedOutputStream.computeInt64Size(2, onlineTime_);
        }
        if (beginTime_ != 0L) {
            // begin_time 1 adds 2 bytes; begin_time 1000000 needs 3 varint bytes plus the tag, 4
            // in all.
            size += CodedOutputStream.computeInt64Size(3, beginTime_);
        }
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        // Must test the same conditions as getSerializedSize, since a caller may size a buffer or
        // a length prefix from that number.
        try {
            // Entries are written in list order, each with a length prefix taken from that entry's
            // own getSerializedSize.
            for (int i = 0; i < data_.size(); i++) {
                output.writeMessage(1, data_.get(i));
            }
            if (onlineTime_ != 0L) {
                // online_time comes out as tag byte 16 followed by its varint.
                output.writeInt64(2, onlineTime_);
            }
            if (beginTime_ != 0L) {
                output.writeInt64(3, beginTime_);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static OnlineBody parseFrom(
            com.google.protobuf.ByteString data) {
        try {
            // Empty data yields a body with no entries and both times 0.
            return parseFrom(DEFAULT_INSTANCE, data);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        try {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    /**
     * The whole array is read as one body, so trailing bytes are parsed as more fields.
     */
    public static OnlineBody parseFrom(byte[] data) {
        try {
            return parseFrom(DEFAULT_INSTANCE, data);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        try {
            return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseFrom(java.io.InputStream input) {
        try {
            return parseFrom(DEFAULT_INSTANCE, input);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        try {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    /**
     * Returns null when the stream is already at its end, so a read loop can stop on null.
     */
    public static OnlineBody parseDelimitedFrom(java.io.InputStream input) {
        try {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        try {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseFrom(
            com.google.protobuf.CodedInputStream input) {
        try {
            return parseFrom(DEFAULT_INSTANCE, input);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }
    public static OnlineBody parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        try {
            return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static OnlineBodyBuilder newBuilder() {
        // toBuilder gets its builder from NEW_BUILDER, so the cast to OnlineBodyBuilder holds.
        return (OnlineBodyBuilder) DEFAULT_INSTANCE.toBuilder();
    }
    public static OnlineBodyBuilder newBuilder(OnlineBody prototype) {
        // Merging appends prototype's entries after the fresh builder's empty list and takes over
        // its non-zero times.
        return (OnlineBodyBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same erased cast as in Online and ExtraParam; no value is ever returned.
        throw (T) thrown;
    }

    /**
     * <pre>
     * 在线数据
     * </pre>
     */
    public static final class OnlineBodyBuilder extends
            Builder<OnlineBody, OnlineBodyBuilder> implements
            MessageLiteOrBuilder {
        public OnlineBodyBuilder() {
            // DEFAULT_INSTANCE tells the inherited Builder which message type to create and copy.
            super(DEFAULT_INSTANCE);
        }

        /**
         * <code>repeated Online data = 1;</code>
         */
        public OnlineBodyBuilder addAllData(
                Iterable<? extends Online> values) {
            // Appends to the current entries rather than replacing them. Calling it twice with the
            // same values stores every entry twice.
            copyOnWrite();
            instance.addAllData(values);
            return this;
        }

        /**
         * <code>int64 online_time = 2;</code>
         *
         * <pre>
         * 在线时长
         * </pre>
         */
        public OnlineBodyBuilder setOnlineTime(long value) {
            // 0 counts as unset and is not written.
            copyOnWrite();
            instance.setOnlineTime(value);
            return this;
        }

        /**
         * <code>int64 begin_time = 3;</code>
         *
         * <pre>
         * 开始时间(时间戳)
         * </pre>
         */
        public OnlineBodyBuilder setBeginTime(long value) {
            // 0 counts as unset and is not written, so a zero begin time cannot be told apart from
            // none.
            copyOnWrite();
            instance.setBeginTime(value);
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
                return new OnlineBody();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes only the list. The Online entries inside it are separate messages.
                data_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new OnlineBodyBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                OnlineBody other = (OnlineBody) arg1;
                // When merging, other's Online entries are appended after ours, never replacing
                // them. Merging the same body twice duplicates every entry.
                data_= visitor.visitList(data_, other.data_);
                // Other's 0 counts as absent, so a merge never resets online_time to 0.
                onlineTime_ = visitor.visitLong(onlineTime_ != 0L, onlineTime_,
                        other.onlineTime_ != 0L, other.onlineTime_);
                beginTime_ = visitor.visitLong(beginTime_ != 0L, beginTime_,
                        other.beginTime_ != 0L, other.beginTime_);
                if (visitor == MergeFromVisitor
                        .INSTANCE) {
                    bitField0_ |= other.bitField0_;
                }
                return this;
            }
            case MERGE_FROM_STREAM: {
                // arg0 is the input and arg1 the registry, which is passed on only to each nested
                // Online parse.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry =
                        (ExtensionRegistryLite) arg1;
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        // Tag 10 = 1<<3|2 is one length-delimited Online entry. Tag 16 = 2<<3|0
                        // and tag 24 = 3<<3|0 are varints. A known number with a different wire
                        // type falls to the default branch and is skipped.
                        switch (tag) {
                            case 0:
                                // An empty input stops here at once, leaving a body with no
                                // entries and both times 0.
                                done = true;
                                break;
                            default: {
                                if (!input.skipField(tag)) {
                                    done = true;
                                }
                                break;
                            }
                            case 10: {
                                // The first add after construction would hit the shared empty
                                // list, so it is copied here first.
                                if (!data_.isModifiable()) {
                                    data_ =
                                            GeneratedMessageLite.mutableCopy(data_);
                                }
                                // Each Online is parsed within its own length prefix and appended,
                                // so entries keep their wire order.
                                data_.add(
                                        input.readMessage(Online.parser(), extensionRegistry));
                                break;
                            }
                            case 16: {

                                // A second online_time on the wire replaces the first.
                                onlineTime_ = input.readInt64();
                                break;
                            }
                            case 24: {

                                // The same rule holds for begin_time: the last occurrence wins.
                                beginTime_ = input.readInt64();
                                break;
                            }
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Parse errors leave wrapped in RuntimeException, carrying the partly filled
                    // body via setUnfinishedMessage.
                    throw new RuntimeException(e.setUnfinishedMessage(this));
                } catch (IOException e) {
                    // Only the IOException's message is carried over, not the exception itself as
                    // a cause.
                    throw new RuntimeException(
                            new InvalidProtocolBufferException(
                                    e.getMessage()).setUnfinishedMessage(this));
                }
                // falls through to return the default instance
            }
            // Also reached by fallthrough after a stream merge. The parsed body is this instance,
            // not the value returned.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Created once, on first use, under the class lock, and published through the
                // volatile field.
                if (PARSER == null) {
                    // Locking the class object makes concurrent first calls for OnlineBody wait
                    // for each other, but not for the locks taken by Online or ExtraParam.
                    synchronized (OnlineBody.class) {
                        if (PARSER == null) {
                            // The parser keeps DEFAULT_INSTANCE and makes a new OnlineBody for
                            // each parse.
                            PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final OnlineBody DEFAULT_INSTANCE;
    static {
        // The default body is frozen at class initialization, and builders and the parser start
        // from it.
        DEFAULT_INSTANCE = new OnlineBody();
        // Runs the MAKE_IMMUTABLE case, freezing the default's data_ list.
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Every OnlineBody builder and parse starts from this instance.
     */
    public static OnlineBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<OnlineBody> PARSER;

    /**
     * getParserForType reaches the GET_PARSER case, so this returns the one lazily built PARSER.
     */
    public static Parser<OnlineBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
}
