package com.pelreza.escort_auto.proto;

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

import app.message.ConfigOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Objects;

/**
 * Wire message for one detected alarm. The data setters are private and are reached only through
 * DetectedAlarmBuilder, which copies before it mutates.
 */
public final class Live$DetectedAlarm extends
        GeneratedMessageLite<Live$DetectedAlarm,
                Live$DetectedAlarm.DetectedAlarmBuilder> implements
        MessageLiteOrBuilder {
    /**
     * description starts as "" rather than null, and both lists start as the shared empty list, so
     * writeTo and getSerializedSize can call isEmpty and size without null checks.
     */
    private Live$DetectedAlarm() {
        description_ = "";
        images_ = emptyProtobufList();
        markedImages_ = emptyProtobufList();
    }

    private int bitField0_;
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

        time_ = 0L;
    }

    public static final int DESCRIPTION_FIELD_NUMBER = 2;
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

    public static final int IMAGES_FIELD_NUMBER = 4;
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
        return ByteString.copyFromUtf8(images_.get(index));
    }

    /**
     * Lists start as the shared immutable empty list and are frozen by MAKE_IMMUTABLE. Every
     * mutator must call this first so it copies before writing and never alters a list that
     * another message or the default instance still holds.
     */
    private void ensureImagesIsMutable() {
        Internal.ProtobufList<String> tmp = images_;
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
        Objects.requireNonNull(value);
        ensureImagesIsMutable();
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

    public static final int MARKED_IMAGES_FIELD_NUMBER = 5;
    private Internal.ProtobufList<Live$MarkedImg> markedImages_;

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public List<Live$MarkedImg> getMarkedImagesList() {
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
        return markedImages_.size();
    }

    /**
     * <pre>
     * 带标注的图片
     * </pre>
     *
     * <code>repeated MarkedImg marked_images = 5;</code>
     */
    public Live$MarkedImg getMarkedImages(int index) {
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

    private void ensureMarkedImagesIsMutable() {
        Internal.ProtobufList<Live$MarkedImg> tmp = markedImages_;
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
            int index, Live$MarkedImg value) {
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
            Live$MarkedImg.MarkedImgBuilder builderForValue) {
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
    private void addMarkedImages(Live$MarkedImg value) {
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
            int index, Live$MarkedImg value) {
        Objects.requireNonNull(value);
        ensureMarkedImagesIsMutable();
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
            Live$MarkedImg.MarkedImgBuilder builderForValue) {
        ensureMarkedImagesIsMutable();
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
            Live$MarkedImg.MarkedImgBuilder builderForValue) {
        ensureMarkedImagesIsMutable();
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
            Iterable<? extends Live$MarkedImg> values) {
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
        ensureMarkedImagesIsMutable();
        markedImages_.remove(index);
    }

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
        this.notifyState_ = value;
    }

    /**
     * <code>int32 notify_state = 8;</code>
     */
    private void clearNotifyState() {
        this.notifyState_ = 0;
    }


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
            output.writeString(4, images_.get(i));
        }
        for (int i = 0; i < markedImages_.size(); i++) {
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
            int dataSize = 0;
            for (int i = 0; i < images_.size(); i++) {
                dataSize += CodedOutputStream
                        .computeStringSizeNoTag(images_.get(i));
            }
            size += dataSize;
            // one tag byte per image
            size += 1 * getImagesList().size();
        }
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
        memoizedSerializedSize = size;
        return size;
    }

    public static Live$DetectedAlarm parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Live$DetectedAlarm parseFrom(
            ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Live$DetectedAlarm parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static Live$DetectedAlarm parseFrom(
            byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Live$DetectedAlarm parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Live$DetectedAlarm parseFrom(
            InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Live$DetectedAlarm parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static Live$DetectedAlarm parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Live$DetectedAlarm parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static Live$DetectedAlarm parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static DetectedAlarmBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static DetectedAlarmBuilder newBuilder(Live$DetectedAlarm prototype) {
        // Starts from the empty default and merges the prototype in; since the start holds only
        // defaults, the result carries every non-default field of the prototype.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static final class DetectedAlarmBuilder extends
            GeneratedMessageLite.Builder<
                    Live$DetectedAlarm, DetectedAlarmBuilder> implements
            MessageLiteOrBuilder {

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
                Iterable<? extends Live$MarkedImg> values) {
            copyOnWrite();
            instance.addAllMarkedImages(values);
            return this;
        }

        /**
         * <code>int32 support_client_classify = 9;</code>
         *
         * @param value The supportClientClassify to set.
         * @return This builder for chaining.
         */
        public DetectedAlarmBuilder setSupportClientClassify2(int value) {
            copyOnWrite();
            instance.setSupportClientClassify(value);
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
                return new Live$DetectedAlarm();
            }
            case IS_INITIALIZED: {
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
                return new DetectedAlarmBuilder();
            }
            case VISIT: {
                Visitor visitor = (Visitor) arg0;
                Live$DetectedAlarm other = (Live$DetectedAlarm) arg1;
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
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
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
                            case 24: {
                                level_ = input.readInt32();
                                break;
                            }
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
                            case 42: {
                                if (!markedImages_.isModifiable()) {
                                    markedImages_ =
                                            GeneratedMessageLite.mutableCopy(markedImages_);
                                }
                                markedImages_.add(
                                        input.readMessage(Live$MarkedImg.parser(), extensionRegistry));
                                break;
                            }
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
                    synchronized (Live$DetectedAlarm.class) {
                        if (PARSER == null) {
                            PARSER =
                                    new DefaultInstanceBasedParser<Live$DetectedAlarm>(
                                            DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }


    private static final Live$DetectedAlarm DEFAULT_INSTANCE;

    static {
        // The default instance is frozen once at class load, so its shared empty lists can be
        // handed to every new message without being copied.
        Live$DetectedAlarm defaultInstance = new Live$DetectedAlarm();
        DEFAULT_INSTANCE = defaultInstance;
        DEFAULT_INSTANCE.makeImmutable();
    }

    public static Live$DetectedAlarm getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<Live$DetectedAlarm> PARSER;

    public static Parser<Live$DetectedAlarm> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
