package com.pelreza.escort_auto.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

import app.message.EventType;
import app.message.StatusOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Immutable protobuf-lite message; fields change only through the private setters, which
 * VideoBuilder reaches after copyOnWrite, so a message already handed out is not altered and its
 * memoized size stays valid.
 */
public final class Live$Video extends
        GeneratedMessageLite<Live$Video, Live$Video.VideoBuilder> implements
        MessageLiteOrBuilder {
    private int bitField0;
    public static final int TIME_FIELD_NUMBER = 1;
    private long time_;
    public static final int INTERVAL_FIELD_NUMBER = 2;
    private int interval_;
    public static final int VIDEO_TYPE_FIELD_NUMBER = 3;
    private int videoType_;
    public static final int SIZE_FIELD_NUMBER = 4;
    private int size_;
    public static final int DATA_FIELD_NUMBER = 5;
    /**
     * Starts as the shared immutable empty list; every mutator must call ensureDataIsMutable first
     * or it fails on that list.
     */
    private Internal.ProtobufList<Live$VideoData> data_ = emptyProtobufList();
    public static final int CONTROL_FIELD_NUMBER = 6;
    private Live$Control control_;

    private Live$Video() {
    }

    /**
     * <code>uint64 time = 1;</code>
     */
    public long getTime() {
        return time_;
    }

    private void setTime(long value) {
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
        interval_ = value;

    }

    private void clearInterval() {

        interval_ = 0;
    }

    /**
     * <code>EventType video_type = 3;</code>
     */
    public int getVideoTypeValue() {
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
        videoType_ = value;
    }

    private void setVideoType(EventType value) {
        videoType_ = value.getNumber();

    }

    private void clearVideoType() {

        videoType_ = 0;
    }

    /**
     * <code>int32 size = 4;</code>
     */
    public int getSize() {
        return size_;
    }

    private void setSize(int value) {
        size_ = value;

    }

    private void clearSize() {

        size_ = 0;
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public List<Live$VideoData> getDataList() {
        return data_;
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public List<? extends StatusOrBuilder>
    getDataOrBuilderList() {
        return data_;
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public int getDataCount() {
        return data_.size();
    }

    /**
     * <code>repeated VideoData data = 5;</code>
     */
    public Live$VideoData getData(int index) {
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
            int index, Live$VideoData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        data_.set(index, value);
    }

    private void setData(
            int index, Live$VideoData.Builder builderForValue) {
        ensureDataIsMutable();
        data_.set(index, builderForValue.build());
    }

    private void addData(Live$VideoData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        data_.add(value);
    }

    private void addData(
            int index, Live$VideoData value) {
        if (value == null) {
            throw new NullPointerException();
        }
        ensureDataIsMutable();
        data_.add(index, value);
    }

    private void addData(
            Live$VideoData.Builder builderForValue) {
        ensureDataIsMutable();
        data_.add(builderForValue.build());
    }

    private void addData(
            int index, Live$VideoData.Builder builderForValue) {
        ensureDataIsMutable();
        data_.add(index, builderForValue.build());
    }

    private void addAllData(
            Iterable<? extends Live$VideoData> values) {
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
    public Live$Control getControl() {
        // Never returns null; an absent control reads as the default instance.
        return control_ == null ? Live$Control.getDefaultInstance() : control_;
    }

    private void setControl(Live$Control value) {
        if (value == null) {
            throw new NullPointerException();
        }
        control_ = value;

    }

    private void setControl(
            Live$Control.ControlBuilder builder) {
        control_ = builder.build();

    }

    /**
     * When there is no current value or it is the default instance, the argument is taken as is;
     * otherwise its set fields are merged over the current ones.
     */
    private void mergeControl(Live$Control value) {
        if (control_ != null &&
                control_ != Live$Control.getDefaultInstance()) {
            control_ = Live$Control.newBuilder(control_).mergeFrom(value).buildPartial();
        } else {
            control_ = value;
        }

    }

    private void clearControl() {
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
            output.writeEnum(3, videoType_);
        }
        if (size_ != 0) {
            output.writeInt32(4, size_);
        }
        // Each element is its own field 5 record; an empty list writes nothing.
        for (int i = 0; i < data_.size(); i++) {
            output.writeMessage(5, data_.get(i));
        }
        if (control_ != null) {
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
            size += CodedOutputStream.computeEnumSize(3, videoType_);
        }
        if (size_ != 0) {
            size += CodedOutputStream.computeInt32Size(4, size_);
        }
        for (int i = 0; i < data_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(5, data_.get(i));
        }
        if (control_ != null) {
            size += CodedOutputStream.computeMessageSize(6, getControl());
        }
        memoizedSerializedSize = size;
        return size;
    }

    public static Live$Video parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Live$Video parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Live$Video parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static Live$Video parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Live$Video parseFrom(InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$Video parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Live$Video parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$Video parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Live$Video parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$Video parseFrom(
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

    public static VideoBuilder newBuilder(Live$Video prototype) {
        return (VideoBuilder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class VideoBuilder extends
            GeneratedMessageLite.Builder<
                    Live$Video, VideoBuilder> implements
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
                Iterable<? extends Live$VideoData> values) {
            copyOnWrite();
            instance.addAllData(values);
            return this;
        }

        /**
         * <code>int32 size = 4;</code>
         */
        public VideoBuilder setSize(int value) {
            copyOnWrite();
            instance.setSize(value);
            return this;
        }

        /**
         * <code>uint64 time = 1;</code>
         */
        public VideoBuilder setTime(long value) {
            copyOnWrite();
            instance.setTime(value);
            return this;
        }

        /**
         * <code>EventType video_type = 3;</code>
         */
        public VideoBuilder setVideoType(EventType value) {
            copyOnWrite();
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
                return new Live$Video();
            }
            case NEW_BUILDER: {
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
                Live$Video other = (Live$Video) arg1;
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
                data_ = visitor.visitList(data_, other.data_);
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
                            case 16: {

                                interval_ = input.readInt32();
                                break;
                            }
                            case 24: {
                                int rawValue = input.readEnum();

                                videoType_ = rawValue;
                                break;
                            }
                            case 32: {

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
                                        input.readMessage(Live$VideoData.parser(), extensionRegistry));
                                break;
                            }
                            case 50: {
                                // A second field 6 record is merged into the control already read
                                // instead of replacing it.
                                Live$Control.ControlBuilder subBuilder = null;
                                if (control_ != null) {
                                    subBuilder = control_.toBuilder();
                                }
                                control_ = input.readMessage(Live$Control.parser(), extensionRegistry);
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
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked lazy creation; PARSER is volatile so another thread never sees a
                // half-built parser.
                if (PARSER == null) {
                    synchronized (Live$Video.class) {
                        if (PARSER == null) {
                            PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Live$Video DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new Live$Video();
        // Frozen once at class load; every builder and parser starts from this shared instance.
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Live$Video getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Live$Video> PARSER;

    public static com.google.protobuf.Parser<Live$Video> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
