package com.pelreza.escort_auto.proto;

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
import java.util.Objects;

/**
 * Protobuf-lite message with id (1), type (2), body (3), cmdType (4), and a oneof "data" holding
 * one of fields 5–7 or 9–12. Setters are private, so changes go through MessageBuilder.
 */
public final class Live$Message extends GeneratedMessageLite<Live$Message, Live$Message.MessageBuilder> implements MessageLiteOrBuilder {
    public static final int BODY_FIELD_NUMBER = 3;
    public static final int CMDTYPE_FIELD_NUMBER = 4;
    public static final int DETECTEDALARM_FIELD_NUMBER = 7;
    public static final int HEART_FIELD_NUMBER = 5;
    public static final int ID_FIELD_NUMBER = 1;
    public static final int LOWBATTERY_FIELD_NUMBER = 12;
    private static volatile Parser<Live$Message> PARSER = null;
    public static final int PUSHSTREAM_FIELD_NUMBER = 6;
    public static final int SENTINEL_FIELD_NUMBER = 10;
    public static final int SHOCKDETECTED_FIELD_NUMBER = 11;
    public static final int TYPE_FIELD_NUMBER = 2;
    public static final int VIDEO_FIELD_NUMBER = 9;
    private Live$MessageResp body_;
    private int cmdType_;
    /**
     * Holds the single oneof member: a String for heart, otherwise the message for the case in
     * dataCase_. It is null when dataCase_ is 0.
     */
    private Object data_;
    private int type_;
    /**
     * Shared empty message that parsers and builders start from. It is made immutable in the
     * static block below.
     */
    private static final Live$Message DEFAULT_INSTANCE = new Live$Message();
    /**
     * Field number of the member in data_, or 0 when none is set. It must always change together
     * with data_.
     */
    private int dataCase_ = 0;
    private String id_ = "";

    static {
        // Must run after DEFAULT_INSTANCE is created. Freezing it keeps builders from mutating the
        // shared default.
        DEFAULT_INSTANCE.makeImmutable();
    }

    private Live$Message() {
    }

    public enum DataCase implements Internal.EnumLite {
        HEART(5),
        PUSHSTREAM(6),
        DETECTEDALARM(7),
        VIDEO(9),
        SENTINEL(10),
        SHOCKDETECTED(11),
        LOWBATTERY(12),
        DATA_NOT_SET(0);
        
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

    public DataCase getDataCase() {
        return DataCase.forNumber(this.dataCase_);
    }

    private void clearData() {
        this.dataCase_ = 0;
        this.data_ = null;
    }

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

    private void clearId() {
        this.id_ = getDefaultInstance().getId();
    }

    public int getType() {
        return this.type_;
    }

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
    public Live$MessageResp getBody() {
        Live$MessageResp live$MessageResp = this.body_;
        return live$MessageResp == null ? Live$MessageResp.getDefaultInstance() : live$MessageResp;
    }

    private void setBody(Live$MessageResp value) {
        Objects.requireNonNull(value);
        this.body_ = value;
    }

    private void setBody(Live$MessageResp.MessageRespBuilder builderForValue) {
        this.body_ = builderForValue.build();
    }

    /**
     * An unset or default body is replaced outright. Otherwise value's set fields are merged over
     * a copy of the current body.
     */
    private void mergeBody(Live$MessageResp value) {
        Live$MessageResp live$MessageResp = this.body_;
        if (live$MessageResp == null || live$MessageResp == Live$MessageResp.getDefaultInstance()) {
            this.body_ = value;
        } else {
            this.body_ = Live$MessageResp.newBuilder(this.body_).mergeFrom(value).buildPartial();
        }
    }

    private void clearBody() {
        this.body_ = null;
    }

    public boolean hasBody() {
        return this.body_ != null;
    }

    public int getCmdType() {
        return this.cmdType_;
    }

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
        Objects.requireNonNull(value);
        this.dataCase_ = 5;
        this.data_ = value;
    }

    private void setHeartBytes(ByteString value) {
        Objects.requireNonNull(value);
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

    public Live$PushStream getPushStream() {
        return this.dataCase_ == 6 ? (Live$PushStream) this.data_ : Live$PushStream.getDefaultInstance();
    }

    /**
     * Replaces any other oneof member. The builder overload below builds the value first.
     */
    private void setPushStream(Live$PushStream value) {
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 6;
    }

    private void setPushStream(Live$PushStream.PushStreamBuilder builderForValue) {
        this.data_ = builderForValue.build();
        this.dataCase_ = 6;
    }

    /**
     * data_ is replaced when another member or none is stored, or when it holds the shared
     * default. Otherwise the fields are merged into a new instance, so the stored value, which may
     * be shared, is not mutated. The case is set last, once data_ holds a PushStream.
     */
    private void mergePushStream(Live$PushStream value) {
        if (this.dataCase_ != 6 || this.data_ == Live$PushStream.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Live$PushStream.newBuilder((Live$PushStream) this.data_).mergeFrom(value).buildPartial();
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

    public Live$DetectedAlarm getDetectedAlarm() {
        return this.dataCase_ == 7 ? (Live$DetectedAlarm) this.data_ : Live$DetectedAlarm.getDefaultInstance();
    }

    private void setDetectedAlarm(Live$DetectedAlarm value) {
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 7;
    }

    private void setDetectedAlarm(Live$DetectedAlarm.DetectedAlarmBuilder builderForValue) {
        this.data_ = builderForValue.build();
        this.dataCase_ = 7;
    }

    /**
     * Same rule as mergePushStream, for field 7.
     */
    private void mergeDetectedAlarm(Live$DetectedAlarm value) {
        if (this.dataCase_ != 7 || this.data_ == Live$DetectedAlarm.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Live$DetectedAlarm.newBuilder((Live$DetectedAlarm) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 7;
    }

    private void clearDetectedAlarm() {
        if (this.dataCase_ == 7) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public Live$Video getVideo() {
        return this.dataCase_ == 9 ? (Live$Video) this.data_ : Live$Video.getDefaultInstance();
    }

    private void setVideo(Live$Video value) {
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 9;
    }

    private void setVideo(Live$Video.VideoBuilder builderForValue) {
        this.data_ = builderForValue.build();
        this.dataCase_ = 9;
        }
    
    /**
     * Same rule as mergePushStream, for field 9.
     */
    private void mergeVideo(Live$Video value) {
        if (this.dataCase_ != 9 || this.data_ == Live$Video.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Live$Video.newBuilder((Live$Video) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 9;
    }
    
    private void clearVideo() {
        if (this.dataCase_ == 9) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public Live$Sentinel getSentinel() {
        return this.dataCase_ == 10 ? (Live$Sentinel) this.data_ : Live$Sentinel.getDefaultInstance();
    }

    private void setSentinel(Live$Sentinel value) {
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 10;
    }

    private void setSentinel(Live$Sentinel.SentinelBuilder builderForValue) {
        this.data_ = builderForValue.build();
        this.dataCase_ = 10;
        }
    
        /**
         * Same rule as mergePushStream, for field 10.
         */
        private void mergeSentinel(Live$Sentinel value) {
        if (this.dataCase_ != 10 || this.data_ == Live$Sentinel.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Live$Sentinel.newBuilder((Live$Sentinel) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 10;
    }
    
    private void clearSentinel() {
        if (this.dataCase_ == 10) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public Live$ShockDetected getShockDetected() {
        return this.dataCase_ == 11 ? (Live$ShockDetected) this.data_ : Live$ShockDetected.getDefaultInstance();
    }

    private void setShockDetected(Live$ShockDetected value) {
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 11;
    }

    private void setShockDetected(Live$ShockDetected.ShockDetectedBuilder builderForValue) {
        this.data_ = builderForValue.build();
        this.dataCase_ = 11;
        }
    
        /**
         * Same rule as mergePushStream, for field 11.
         */
        private void mergeShockDetected(Live$ShockDetected value) {
        if (this.dataCase_ != 11 || this.data_ == Live$ShockDetected.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Live$ShockDetected.newBuilder((Live$ShockDetected) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 11;
    }
    
    private void clearShockDetected() {
        if (this.dataCase_ == 11) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    public Live$LowBattery getLowBattery() {
        return this.dataCase_ == 12 ? (Live$LowBattery) this.data_ : Live$LowBattery.getDefaultInstance();
    }

    private void setLowBattery(Live$LowBattery value) {
        Objects.requireNonNull(value);
        this.data_ = value;
        this.dataCase_ = 12;
    }

    private void setLowBattery(Live$LowBattery.LowBatteryBuilder builderForValue) {
        this.data_ = builderForValue.build();
        this.dataCase_ = 12;
    }

    /**
     * Same rule as mergePushStream, for field 12.
     */
    private void mergeLowBattery(Live$LowBattery value) {
        if (this.dataCase_ != 12 || this.data_ == Live$LowBattery.getDefaultInstance()) {
            this.data_ = value;
        } else {
            this.data_ = Live$LowBattery.newBuilder((Live$LowBattery) this.data_).mergeFrom(value).buildPartial();
        }
        this.dataCase_ = 12;
    }

    private void clearLowBattery() {
        if (this.dataCase_ == 12) {
            this.dataCase_ = 0;
            this.data_ = null;
        }
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.id_.isEmpty()) {
            output.writeString(1, getId());
        }
        int i = this.type_;
        if (i != 0) {
            output.writeInt32(2, i);
        }
        if (this.body_ != null) {
            output.writeMessage(3, getBody());
        }
        int i2 = this.cmdType_;
        if (i2 != 0) {
            output.writeInt32(4, i2);
        }
        // At most one of these oneof branches runs, since dataCase_ holds a single number.
        if (this.dataCase_ == 5) {
            output.writeString(5, getHeart());
        }
        if (this.dataCase_ == 6) {
            output.writeMessage(6, (Live$PushStream) this.data_);
        }
        if (this.dataCase_ == 7) {
            output.writeMessage(7, (Live$DetectedAlarm) this.data_);
        }
        if (this.dataCase_ == 9) {
            output.writeMessage(9, (Live$Video) this.data_);
        }
        if (this.dataCase_ == 10) {
            output.writeMessage(10, (Live$Sentinel) this.data_);
        }
        if (this.dataCase_ == 11) {
            output.writeMessage(11, (Live$ShockDetected) this.data_);
        }
        if (this.dataCase_ == 12) {
            output.writeMessage(12, (Live$LowBattery) this.data_);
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
            size2 += CodedOutputStream.computeMessageSize(3, getBody());
        }
        int i2 = this.cmdType_;
        if (i2 != 0) {
            size2 += CodedOutputStream.computeInt32Size(4, i2);
        }
        if (this.dataCase_ == 5) {
            size2 += CodedOutputStream.computeStringSize(5, getHeart());
        }
        if (this.dataCase_ == 6) {
            size2 += CodedOutputStream.computeMessageSize(6, (Live$PushStream) this.data_);
        }
        if (this.dataCase_ == 7) {
            size2 += CodedOutputStream.computeMessageSize(7, (Live$DetectedAlarm) this.data_);
        }
        if (this.dataCase_ == 9) {
            size2 += CodedOutputStream.computeMessageSize(9, (Live$Video) this.data_);
        }
        if (this.dataCase_ == 10) {
            size2 += CodedOutputStream.computeMessageSize(10, (Live$Sentinel) this.data_);
        }
        if (this.dataCase_ == 11) {
            size2 += CodedOutputStream.computeMessageSize(11, (Live$ShockDetected) this.data_);
        }
        if (this.dataCase_ == 12) {
            size2 += CodedOutputStream.computeMessageSize(12, (Live$LowBattery) this.data_);
        }
        this.memoizedSerializedSize = size2;
        return size2;
    }

    /**
     * Every parse entry point starts from DEFAULT_INSTANCE, so fields absent from the input read
     * as their defaults.
     */
    public static Live$Message parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Live$Message parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Live$Message parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Live$Message parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Live$Message parseFrom(InputStream input) throws IOException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$Message parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message.
     */
    public static Live$Message parseDelimitedFrom(InputStream input) throws IOException {
        return (Live$Message) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$Message parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Live$Message) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Live$Message parseFrom(CodedInputStream input) throws IOException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$Message parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (Live$Message) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from the empty default and merges prototype's set fields into a fresh copy, leaving
     * prototype untouched.
     */
    public static MessageBuilder newBuilder(Live$Message prototype) {
        return (MessageBuilder) ((MessageBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Builder exposing a subset of the setters. Each call copies the instance before writing.
     */
    public static final class MessageBuilder extends GeneratedMessageLite.Builder<Live$Message, MessageBuilder> implements MessageLiteOrBuilder {

        public MessageBuilder() {
            super(Live$Message.DEFAULT_INSTANCE);
        }

        /**
         * copyOnWrite runs before each change, so messages already built from this builder keep
         * their values.
         */
        public MessageBuilder setType3(int type3) {
            copyOnWrite();
            ((Live$Message) this.instance).setType(type3);
            return this;
        }

        public MessageBuilder setCmdType2(int cmdType2) {
            copyOnWrite();
            ((Live$Message) this.instance).setCmdType(cmdType2);
            return this;
        }

        public MessageBuilder setHeart2(String heart2) {
            copyOnWrite();
            ((Live$Message) this.instance).setHeart(heart2);
            return this;
        }

        public MessageBuilder setVideo2(Live$Video video2) {
            copyOnWrite();
            ((Live$Message) this.instance).setVideo(video2);
            return this;
        }

        public MessageBuilder setDetectedAlarm2(Live$DetectedAlarm alarm) {
            copyOnWrite();
            ((Live$Message) this.instance).setDetectedAlarm(alarm);
            return this;
        }

        public MessageBuilder setLowBattery2(Live$LowBattery value) {
            copyOnWrite();
            ((Live$Message) this.instance).setLowBattery(value);
            return this;
        }
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            // Gives builders and parsers a fresh mutable instance to fill.
            case NEW_MUTABLE_INSTANCE:
                return new Live$Message();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                return null;
            case NEW_BUILDER:
                return new MessageBuilder();
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                Live$Message other = (Live$Message) arg1;
                // For scalars the has-flags mean "differs from the default" (non-empty string,
                // non-zero int). During a merge, a zero or empty value in other therefore does not
                // overwrite a set value.
                this.id_ = visitor.visitString(!this.id_.isEmpty(), this.id_, !other.id_.isEmpty(), other.id_);
                this.type_ = visitor.visitInt(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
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
                        visitor.visitOneofNotSet(this.dataCase_ != 0);
                        break;
                    default:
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
                                this.id_ = input.readStringRequireUtf8();
                                break;
                            case 16:
                                this.type_ = input.readInt32();
                                break;
                            // A second occurrence of field 3 is merged into the body already read
                            // rather than replacing it. Fields set in the newer copy win.
                            case 26: {
                                Live$MessageResp.MessageRespBuilder subBuilder = null;
                                if (this.body_ != null) {
                                    subBuilder = (Live$MessageResp.MessageRespBuilder) this.body_.toBuilder();
                                }
                                this.body_ = input.readMessage(Live$MessageResp.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(this.body_);
                                    this.body_ = subBuilder.buildPartial();
                                }
                                break;
                            }
                            case 32:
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
                                Live$PushStream.PushStreamBuilder subBuilder = null;
                                if (this.dataCase_ == 6) {
                                    subBuilder = (Live$PushStream.PushStreamBuilder) ((Live$PushStream) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Live$PushStream.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Live$PushStream) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 6;
                                break;
                            }
                            case 58: {
                                Live$DetectedAlarm.DetectedAlarmBuilder subBuilder = null;
                                if (this.dataCase_ == 7) {
                                    subBuilder = (Live$DetectedAlarm.DetectedAlarmBuilder) ((Live$DetectedAlarm) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Live$DetectedAlarm.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Live$DetectedAlarm) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 7;
                                break;
                            }
                            case 74: {
                                Live$Video.VideoBuilder subBuilder = null;
                                if (this.dataCase_ == 9) {
                                    subBuilder = (Live$Video.VideoBuilder) ((Live$Video) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Live$Video.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Live$Video) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 9;
                                break;
                            }
                            case 82: {
                                Live$Sentinel.SentinelBuilder subBuilder = null;
                                if (this.dataCase_ == 10) {
                                    subBuilder = (Live$Sentinel.SentinelBuilder) ((Live$Sentinel) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Live$Sentinel.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Live$Sentinel) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 10;
                                break;
                            }
                            case 90: {
                                Live$ShockDetected.ShockDetectedBuilder subBuilder = null;
                                if (this.dataCase_ == 11) {
                                    subBuilder = (Live$ShockDetected.ShockDetectedBuilder) ((Live$ShockDetected) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Live$ShockDetected.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Live$ShockDetected) this.data_);
                                    this.data_ = subBuilder.buildPartial();
                                }
                                this.dataCase_ = 11;
                                break;
                            }
                            case 98: {
                                Live$LowBattery.LowBatteryBuilder subBuilder = null;
                                if (this.dataCase_ == 12) {
                                    subBuilder = (Live$LowBattery.LowBatteryBuilder) ((Live$LowBattery) this.data_).toBuilder();
                                }
                                this.data_ = input.readMessage(Live$LowBattery.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((Live$LowBattery) this.data_);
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
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking. Because PARSER is volatile, threads that skip the lock
                // still see a fully constructed parser.
                if (PARSER == null) {
                    synchronized (Live$Message.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public static Live$Message getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<Live$Message> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
