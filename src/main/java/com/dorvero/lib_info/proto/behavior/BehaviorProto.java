/*
 * Defines protobuf lite messages for batches of behaviour events. BehaviorBody holds repeated
 * Behavior records under field 1, each Behavior holds ten strings, an int64 time and repeated
 * ExtraParam key/value entries, and ExtraParam holds two strings. Each type keeps a frozen
 * DEFAULT_INSTANCE that parsing and building start from, and the lite runtime drives construction,
 * merging, parsing and freezing through dynamicMethod. Public builders call copyOnWrite and then
 * the private mutators, so a message already built does not change afterwards. Only non-empty
 * strings, a non-zero time and list entries reach the wire, and getSerializedSize has to count
 * exactly what writeTo writes.
 */
package com.dorvero.lib_info.proto.behavior;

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

/**
 * Groups the message types; its private constructor keeps other classes from creating an instance.
 */
public final class BehaviorProto {
    private BehaviorProto() {
    }

/**
 * Wire wrapper for a batch of Behavior records, all under field 1. An empty batch serializes to
 * zero bytes, and parsing zero bytes gives an empty list, not null.
 */
public static final class BehaviorBody
        extends GeneratedMessageLite<BehaviorBody, BehaviorBody.Builder>
        implements MessageLiteOrBuilder {
    /**
     * Field number of data; the parse loop and the size and write methods use the literals 10 and
     * 1 instead of reading this constant, so they must change together with it.
     */
    public static final int DATA_FIELD_NUMBER = 1;
    /**
     * Null until dynamicMethod first handles GET_PARSER, which parser() reaches through
     * getParserForType.
     */
    private static volatile Parser<BehaviorBody> PARSER;
    /**
     * Must be declared before the static block below, which freezes this instance. Every parse and
     * every builder starts from it.
     */
    private static final BehaviorBody DEFAULT_INSTANCE = new BehaviorBody();
    /**
     * Starts as the library's shared immutable empty list. Every mutator must go through
     * ensureDataIsMutable before writing to it.
     */
    private Internal.ProtobufList<Behavior> data_ = GeneratedMessageLite.emptyProtobufList();

    static {
        // Freezes the shared default so its list cannot be changed through any caller. Mutators
        // copy first (see ensureDataIsMutable).
        DEFAULT_INSTANCE.makeImmutable();
    }

    /**
     * Private, so outside code cannot create a body directly; the runtime gets fresh instances
     * from NEW_MUTABLE_INSTANCE in dynamicMethod.
     */
    private BehaviorBody() {
    }

    /**
     * AbstractMessageLite.addAll rejects null elements. Elements are appended in iteration order
     * after the existing ones.
     */
    private void addAllData(Iterable<? extends Behavior> values) {
        ensureDataIsMutable();
        AbstractMessageLite.addAll(values, data_);
    }

    private void addData(Behavior value) {
        // Throws NullPointerException on a null value before the list is touched, so a failed call
        // leaves the list unchanged.
        value.getClass();
        ensureDataIsMutable();
        data_.add(value);
    }

    private void clearData() {
        // Swaps in the shared empty list instead of clearing in place. The next add copies it
        // through ensureDataIsMutable.
        data_ = GeneratedMessageLite.emptyProtobufList();
    }

    /**
     * A list that is frozen or shared is replaced by a private mutable copy. Writing to it
     * directly would throw or change other messages.
     */
    private void ensureDataIsMutable() {
        if (!data_.isModifiable()) {
            data_ = GeneratedMessageLite.mutableCopy(data_);
        }
    }

    /**
     * Returns the frozen shared body, which has an empty data list and cannot be changed.
     */
    public static BehaviorBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        // Goes through toBuilder, which reaches dynamicMethod with NEW_BUILDER and then merges
        // this default into the new builder.
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads one varint length prefix and then exactly that many bytes, so several bodies written
     * one after another with their own prefixes can be read in turn; at end of stream it returns
     * null instead of a message.
     */
    public static BehaviorBody parseDelimitedFrom(InputStream input) {
        try {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        } catch (Throwable thrown) {
            // Parse failures come out as the original InvalidProtocolBufferException even though
            // this method declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Treats the whole ByteString as one message with no length prefix, so every field-1 record in
     * it ends up in the one body.
     */
    public static BehaviorBody parseFrom(ByteString data) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The first call builds PARSER under the class lock; every later call returns the same parser.
     */
    public static Parser<BehaviorBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Later elements shift down by one; an index outside 0 until getDataCount() throws from the
     * list.
     */
    private void removeData(int index) {
        ensureDataIsMutable();
        data_.remove(index);
    }

    /**
     * Replaces one element and keeps the size; a null value throws at getClass() before
     * ensureDataIsMutable copies the list.
     */
    private void setData(int index, Behavior value) {
        value.getClass();
        ensureDataIsMutable();
        data_.set(index, value);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        // Single entry point the lite runtime uses for construction, merging, parsing and
        // freezing. Every case must return the value the runtime expects for that operation.
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                // A fresh object is needed each time, because parsing and builder copies write
                // into it and the shared default must stay empty.
                return new BehaviorBody();
            case IS_INITIALIZED:
                // Any non-null result means "initialized". This message has no required fields, so
                // the check always passes.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing. Each Behavior element is frozen by its own build
                // or parse.
                data_.makeImmutable();
                return null;
            case NEW_BUILDER:
                // The null argument is ignored; that constructor forwards to the no-argument one,
                // which wraps DEFAULT_INSTANCE.
                return new Builder(null);
            case VISIT: {
                // arg0 is the runtime's visitor and arg1 the other body; the cast throws
                // ClassCastException for any other message type.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                BehaviorBody other = (BehaviorBody) arg1;
                // In a merge the other message's entries are appended after this one's, so merging
                // the same body twice duplicates every entry.
                data_ = visitor.visitList(data_, other.data_);
                GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                // The merge works in place on the receiving body, which for a builder is its
                // private copy, and hands back that same body.
                return this;
            }
            case MERGE_FROM_STREAM: {
                // arg0 is the stream and arg1 the registry, which is passed on to each nested
                // Behavior parse.
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                // Stays false while tags keep coming; every handled or skipped field continues the
                // loop, and only the end of the message sets it.
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            // Tag 0 marks the end of input.
                            if (tag != 0) {
                                // Tag = (field number << 3) | wire type. 10 = (1 << 3) | 2,
                                // meaning field 1 as a length-delimited message.
                                if (tag == 10) {
                                    if (!data_.isModifiable()) {
                                        // The same copy-on-first-write as ensureDataIsMutable: a
                                        // freshly created body still holds the shared empty list,
                                        // so the first record read must go into a private copy.
                                        data_ = GeneratedMessageLite.mutableCopy(data_);
                                    }
                                    // Each occurrence of field 1 appends one element, so the wire
                                    // order becomes list order.
                                    data_.add(input.readMessage(Behavior.parser(), extensionRegistry));
                                    // Jumps straight to the next tag, skipping done = true below.
                                    continue;
                                }
                                // Unknown fields are skipped and not kept. skipField returns false
                                // on an end-group tag, which ends this message.
                                if (input.skipField(tag)) {
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            // Attaches whatever was parsed so far, so a caller can inspect the
                            // partial message from the exception.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are rewrapped as InvalidProtocolBufferException so
                            // callers see one exception type.
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
                                    .setUnfinishedMessage(this));
                        }
                    } catch (Throwable e) {
                        throw e;
                    }
                }
                break;
            }
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked lazy creation. PARSER is volatile, so a thread that sees it
                // non-null also sees a fully built parser.
                if (PARSER == null) {
                    synchronized (BehaviorBody.class) {
                        if (PARSER == null) {
                            // Built around DEFAULT_INSTANCE, the prototype every parse starts
                            // from; the inner null check keeps two threads from each creating one.
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any runtime operation this message does not handle fails here.
                throw new UnsupportedOperationException();
        }
        // Reached by GET_DEFAULT_INSTANCE and after MERGE_FROM_STREAM. Both expect the shared
        // default back.
        return DEFAULT_INSTANCE;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 until getDataCount().
     */
    public Behavior getData(int index) {
        return data_.get(index);
    }

    /**
     * Counts every record, duplicates included, since each field-1 entry on the wire adds one.
     */
    public int getDataCount() {
        return data_.size();
    }

    public List<Behavior> getDataList() {
        // Returns the backing list itself, not a copy.
        return data_;
    }

    /**
     * Returns the same object as getData; a built Behavior implements BehaviorOrBuilder itself.
     */
    public BehaviorOrBuilder getDataOrBuilder(int index) {
        return data_.get(index);
    }

    public List<? extends BehaviorOrBuilder> getDataOrBuilderList() {
        return data_;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cached value is kept because a built message is not
        // changed again; builders write to a fresh copy through copyOnWrite.
        int memoizedSerializedSize = this.memoizedSerializedSize;
        if (memoizedSerializedSize != -1) {
            return memoizedSerializedSize;
        }
        int size = 0;
        for (int index = 0; index < data_.size(); index++) {
            // Each element costs tag + length varint + its own size. Example: one Behavior holding
            // only sdkId "ab" is 4 bytes (1 tag + 1 length + 2 chars), so it adds 1 + 1 + 4 = 6
            // here.
            size += CodedOutputStream.computeMessageSize(1, data_.get(index));
        }
        // An empty body gives 0 here and caches it like any other size.
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
        try {
            for (int i = 0; i < data_.size(); i++) {
                // Must write exactly what getSerializedSize counted, because that cached size is
                // used as this message's length prefix when it is nested or written delimited.
                output.writeMessage(1, data_.get(i));
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the stream, such as IOException, leave through sneakyThrow
            // unchanged, even though writeTo declares no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Starts a builder from the empty default and merges prototype into it, so by the list rule in
     * VISIT the builder starts with prototype's records appended to an empty list, in the same
     * order.
     */
    public static Builder newBuilder(BehaviorBody prototype) {
        return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Same framing as the one-argument form; the registry is handed to every nested Behavior
     * parse.
     */
    public static BehaviorBody parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The registry only reaches nested parsing: the loop here reads field 1 and skips every other
     * field.
     */
    public static BehaviorBody parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Same parse as the ByteString form, reading the whole array as one message.
     */
    public static BehaviorBody parseFrom(byte[] data) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Inserts at index and shifts later records up; an index equal to getDataCount() appends.
     */
    private void addData(int index, Behavior value) {
        value.getClass();
        ensureDataIsMutable();
        data_.add(index, value);
    }

    public static BehaviorBody parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Stores builderForValue.build(), a frozen record, so later changes to that builder make it
     * copy first and do not reach this list.
     */
    private void setData(int index, Behavior.Builder builderForValue) {
        ensureDataIsMutable();
        data_.set(index, builderForValue.build());
    }

    /**
     * Reads until the stream ends, so it takes everything left in the InputStream as one body;
     * parseDelimitedFrom reads one framed body at a time.
     */
    public static BehaviorBody parseFrom(InputStream input) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BehaviorBody parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Appends the built record, frozen by build(), after the existing ones.
     */
    private void addData(Behavior.Builder builderForValue) {
        ensureDataIsMutable();
        data_.add(builderForValue.build());
    }

    /**
     * Reads from a CodedInputStream the caller already holds until tag 0 or an end-group tag ends
     * the message.
     */
    public static BehaviorBody parseFrom(CodedInputStream input) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static BehaviorBody parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
        try {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Inserts the built record at index and shifts later records up.
     */
    private void addData(int index, Behavior.Builder builderForValue) {
        ensureDataIsMutable();
        data_.add(index, builderForValue.build());
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(thrown), which Java
        // then treats as the end of that path.
        throw (T) thrown;
    }

    /**
     * Only bulk append is exposed. Each call copies the instance on first write, so messages
     * already built from this builder are not affected.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<BehaviorBody, Builder>
            implements MessageLiteOrBuilder {
        // The tag argument is unused and always null.
        public Builder(ProtoAccess.ConstructorTag tag) {
            this();
        }

        /**
         * Returns this so calls chain; an empty Iterable still runs copyOnWrite but adds nothing.
         */
        public Builder addAllData(Iterable<? extends Behavior> values) {
            copyOnWrite();
            ((BehaviorBody) instance).addAllData(values);
            return this;
        }

        public Builder() {
            super(BehaviorBody.DEFAULT_INSTANCE);
        }
    }

    /**
     * One event record with twelve fields. An empty string or a zero time counts as absent: it is
     * never written, and it reads back the same as unset.
     */
    public static final class Behavior extends GeneratedMessageLite<Behavior, Behavior.Builder>
            implements BehaviorBody.BehaviorOrBuilder {
        /**
         * Field numbers; the parse loop, getSerializedSize and writeTo use literal numbers and
         * tags instead of these constants, so a change here alone changes nothing on the wire.
         */
        public static final int ACTION_FIELD_NUMBER = 6;
        public static final int DEVICE_ID_FIELD_NUMBER = 2;
        public static final int EVENT_FIELD_NUMBER = 7;
        public static final int EXTRA_PARAM_FIELD_NUMBER = 11;
        public static final int PAGE_FIELD_NUMBER = 4;
        /**
         * Null until GET_PARSER is first handled, then shared by every parse of a Behavior, nested
         * ones in BehaviorBody included.
         */
        private static volatile Parser<Behavior> PARSER;
        public static final int RESOURCE_FIELD_NUMBER = 8;
        public static final int RESOURCE_TYPE_FIELD_NUMBER = 9;
        public static final int SDK_ID_FIELD_NUMBER = 1;
        public static final int SDK_VER_FIELD_NUMBER = 10;
        public static final int SEGMENT_FIELD_NUMBER = 5;
        public static final int TIME_FIELD_NUMBER = 3;
        public static final int TRANSACTION_ID_FIELD_NUMBER = 12;
        /**
         * Created before the static block that freezes it; its getters return the defaults, so the
         * clear methods below copy their empty strings from it.
         */
        private static final Behavior DEFAULT_INSTANCE = new Behavior();
        /**
         * Only touched by the merge in VISIT. No field here reads it.
         */
        private int bitField0_;
        /**
         * Signed 64-bit; no unit or range is enforced, and only zero versus non-zero matters to
         * merging and writing.
         */
        private long time_;
        /**
         * String fields default to "" and never hold null. Every setter rejects null.
         */
        private String sdkId_ = "";
        private String deviceId_ = "";
        private String page_ = "";
        private String segment_ = "";
        private String action_ = "";
        private String event_ = "";
        private String resource_ = "";
        private String resourceType_ = "";
        private String sdkVer_ = "";
        /**
         * Starts as the library's shared immutable empty list; ensureExtraParamIsMutable replaces
         * it with a private copy before any write.
         */
        private Internal.ProtobufList<ExtraParam> extraParam_ = GeneratedMessageLite.emptyProtobufList();
        private String transactionId_ = "";

        static {
            // Freezes the shared default; a direct write to its list would throw, which is why
            // every mutator copies first.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private Behavior() {
        }

        /**
         * AbstractMessageLite.addAll rejects null elements. New entries go after existing ones.
         */
        private void addAllExtraParam(Iterable<? extends ExtraParam> values) {
            ensureExtraParamIsMutable();
            AbstractMessageLite.addAll(values, extraParam_);
        }

        /**
         * Appends one entry; a duplicate key is stored as a separate entry.
         */
        private void addExtraParam(ExtraParam value) {
            value.getClass();
            ensureExtraParamIsMutable();
            extraParam_.add(value);
        }

        /**
         * Like every string clear method below, takes the value from the default instance, which
         * is the empty string, so writeTo skips the field afterwards.
         */
        private void clearAction() {
            action_ = getDefaultInstance().getAction();
        }

        private void clearDeviceId() {
            deviceId_ = getDefaultInstance().getDeviceId();
        }

        private void clearEvent() {
            event_ = getDefaultInstance().getEvent();
        }

        /**
         * Swaps in the shared empty list instead of clearing in place, so a list shared with
         * another message stays intact.
         */
        private void clearExtraParam() {
            extraParam_ = GeneratedMessageLite.emptyProtobufList();
        }

        private void clearPage() {
            page_ = getDefaultInstance().getPage();
        }

        private void clearResource() {
            resource_ = getDefaultInstance().getResource();
        }

        private void clearResourceType() {
            resourceType_ = getDefaultInstance().getResourceType();
        }

        private void clearSdkId() {
            sdkId_ = getDefaultInstance().getSdkId();
        }

        private void clearSdkVer() {
            sdkVer_ = getDefaultInstance().getSdkVer();
        }

        private void clearSegment() {
            segment_ = getDefaultInstance().getSegment();
        }

        /**
         * Zero is the absent value, so the time is no longer written.
         */
        private void clearTime() {
            time_ = 0L;
        }

        private void clearTransactionId() {
            transactionId_ = getDefaultInstance().getTransactionId();
        }

        private void ensureExtraParamIsMutable() {
            if (!extraParam_.isModifiable()) {
                extraParam_ = GeneratedMessageLite.mutableCopy(extraParam_);
            }
        }

        public static Behavior getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Starts a builder from the empty default: every string empty, time 0 and no entries.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Reads one length-prefixed record; at end of stream it returns null instead of a record.
         */
        public static Behavior parseDelimitedFrom(InputStream input) {
            try {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Behavior parseFrom(ByteString data) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Parser<Behavior> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Later entries shift down; an index outside 0 until getExtraParamCount() throws from the
         * list.
         */
        private void removeExtraParam(int index) {
            ensureExtraParamIsMutable();
            extraParam_.remove(index);
        }

        /**
         * getClass() throws NullPointerException on null before the field is touched, the same
         * check every string setter below makes.
         */
        private void setAction(String value) {
            value.getClass();
            this.action_ = value;
        }

        /**
         * The Bytes setters check that the input is valid UTF-8 and throw IllegalArgumentException
         * otherwise. The same applies to every *Bytes setter below.
         */
        private void setActionBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            action_ = value.toStringUtf8();
        }

        private void setDeviceId(String value) {
            value.getClass();
            this.deviceId_ = value;
        }

        private void setDeviceIdBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            deviceId_ = value.toStringUtf8();
        }

        private void setEvent(String value) {
            value.getClass();
            this.event_ = value;
        }

        private void setEventBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            event_ = value.toStringUtf8();
        }

        private void setExtraParam(int index, ExtraParam value) {
            value.getClass();
            ensureExtraParamIsMutable();
            extraParam_.set(index, value);
        }

        private void setPage(String value) {
            value.getClass();
            this.page_ = value;
        }

        private void setPageBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            page_ = value.toStringUtf8();
        }

        private void setResource(String value) {
            value.getClass();
            this.resource_ = value;
        }

        private void setResourceBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            resource_ = value.toStringUtf8();
        }

        private void setResourceType(String value) {
            value.getClass();
            this.resourceType_ = value;
        }

        private void setResourceTypeBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            resourceType_ = value.toStringUtf8();
        }

        private void setSdkId(String value) {
            value.getClass();
            this.sdkId_ = value;
        }

        private void setSdkIdBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            sdkId_ = value.toStringUtf8();
        }

        private void setSdkVer(String value) {
            value.getClass();
            this.sdkVer_ = value;
        }

        private void setSdkVerBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            sdkVer_ = value.toStringUtf8();
        }

        private void setSegment(String value) {
            value.getClass();
            this.segment_ = value;
        }

        private void setSegmentBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            segment_ = value.toStringUtf8();
        }

        /**
         * No range check. Zero is the same as unset and is not written; negatives are accepted.
         */
        private void setTime(long value) {
            this.time_ = value;
        }

        private void setTransactionId(String value) {
            value.getClass();
            this.transactionId_ = value;
        }

        private void setTransactionIdBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            transactionId_ = value.toStringUtf8();
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            // Used only by MERGE_FROM_STREAM, where the end of the message sets it.
            boolean done = false;
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    // A new object each time, since parsing and builder copies write into it.
                    return new Behavior();
                // No field is required, so every Behavior counts as initialized.
                case IS_INITIALIZED:
                    return DEFAULT_INSTANCE;
                case MAKE_IMMUTABLE:
                    // Only extraParam_ can change in place; the strings are immutable objects and
                    // time is a primitive.
                    extraParam_.makeImmutable();
                    return null;
                case NEW_BUILDER:
                    // The null tag is ignored; the builder wraps DEFAULT_INSTANCE.
                    return new Builder(null);
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    // arg1 is the other Behavior whose fields are merged into this one.
                    Behavior other = (Behavior) arg1;
                    // Merge rule for every string field: a non-empty value in other replaces this
                    // one, and an empty value in other leaves this one as it is.
                    sdkId_ = visitor.visitString(!sdkId_.isEmpty(), sdkId_, !other.sdkId_.isEmpty(),
                            other.sdkId_);
                    deviceId_ = visitor.visitString(!deviceId_.isEmpty(), deviceId_, !other.deviceId_.isEmpty(),
                            other.deviceId_);
                    long thisTime = this.time_;
                    boolean hasThisTime = thisTime != 0L;
                    long otherTime = other.time_;
                    // A time of 0 counts as absent, so merging a message whose time is 0 never
                    // overwrites a set time.
                    this.time_ = visitor.visitLong(hasThisTime, thisTime, otherTime != 0L, otherTime);
                    // Example of the string rule: page "a" here and "" in other keeps "a"; "b" in
                    // other gives "b".
                    page_ = visitor.visitString(!page_.isEmpty(), page_, !other.page_.isEmpty(), other.page_);
                    segment_ = visitor.visitString(!segment_.isEmpty(), segment_, !other.segment_.isEmpty(),
                            other.segment_);
                    action_ = visitor.visitString(!action_.isEmpty(), action_, !other.action_.isEmpty(),
                            other.action_);
                    event_ = visitor.visitString(!event_.isEmpty(), event_, !other.event_.isEmpty(),
                            other.event_);
                    resource_ = visitor.visitString(!resource_.isEmpty(), resource_, !other.resource_.isEmpty(),
                            other.resource_);
                    resourceType_ = visitor.visitString(!resourceType_.isEmpty(), resourceType_,
                            !other.resourceType_.isEmpty(), other.resourceType_);
                    sdkVer_ = visitor.visitString(!sdkVer_.isEmpty(), sdkVer_, !other.sdkVer_.isEmpty(),
                            other.sdkVer_);
                    // Lists are concatenated, this message's entries first.
                    extraParam_ = visitor.visitList(extraParam_, other.extraParam_);
                    transactionId_ = visitor.visitString(!transactionId_.isEmpty(), transactionId_,
                            !other.transactionId_.isEmpty(), other.transactionId_);
                    // Only a real merge ORs the presence bits. Other visitors leave them alone.
                    if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    // The merged record is this same instance, changed in place.
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    while (!done) {
                        try {
                            try {
                                // Tags for field n: strings use (n << 3) | 2, the int64 time uses
                                // (3 << 3) | 0 = 24, and extraParam, field 11, uses (11 << 3) | 2
                                // = 90.
                                int tag = input.readTag();
                                switch (tag) {
                                    case 0:
                                        // Tag 0 leaves the switch and falls to done = true.
                                        break;
                                    case 10:
                                        // A repeated occurrence of a singular field overwrites the
                                        // earlier one, so the last value on the wire wins.
                                        // readStringRequireUtf8 fails the parse on invalid UTF-8.
                                        sdkId_ = input.readStringRequireUtf8();
                                        continue;
                                    // Field 2 as a string: (2 << 3) | 2 = 18.
                                    case 18:
                                        deviceId_ = input.readStringRequireUtf8();
                                        continue;
                                    case 24:
                                        // Read as a plain varint. Negative times arrive as 10-byte
                                        // varints.
                                        this.time_ = input.readInt64();
                                        continue;
                                    case 34:
                                        page_ = input.readStringRequireUtf8();
                                        continue;
                                    case 42:
                                        segment_ = input.readStringRequireUtf8();
                                        continue;
                                    case 50:
                                        action_ = input.readStringRequireUtf8();
                                        continue;
                                    case 58:
                                        event_ = input.readStringRequireUtf8();
                                        continue;
                                    case 66:
                                        resource_ = input.readStringRequireUtf8();
                                        continue;
                                    case 74:
                                        resourceType_ = input.readStringRequireUtf8();
                                        continue;
                                    case 82:
                                        sdkVer_ = input.readStringRequireUtf8();
                                        continue;
                                    case 90: {
                                        if (!extraParam_.isModifiable()) {
                                            // Same copy as ensureExtraParamIsMutable: a freshly
                                            // created record still holds the shared empty list.
                                            extraParam_ = GeneratedMessageLite.mutableCopy(extraParam_);
                                        }
                                        // Each occurrence of field 11 appends one ExtraParam,
                                        // keeping wire order and duplicates.
                                        extraParam_.add(input.readMessage(ExtraParam.parser(), extensionRegistry));
                                        continue;
                                    }
                                    // Field 12: (12 << 3) | 2 = 98, still below 128 and so one tag
                                    // byte.
                                    case 98:
                                        transactionId_ = input.readStringRequireUtf8();
                                        continue;
                                    default:
                                        // Unknown fields are skipped and dropped. A false result
                                        // (end-group tag) stops parsing.
                                        if (!input.skipField(tag)) {
                                            // This break ends the switch, not the loop; done is
                                            // set right after.
                                            break;
                                        }
                                        // skipField has consumed the unknown field, so the next
                                        // tag is read.
                                        continue;
                                }
                                // Reached on tag 0 or on an end-group tag. Either one ends this
                                // message.
                                done = true;
                            } catch (InvalidProtocolBufferException e) {
                                // Attaches the partly filled message to the exception, so a caller
                                // can see how far the parse got.
                                throw new RuntimeException(e.setUnfinishedMessage(this));
                            } catch (IOException e) {
                                throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
                                        .setUnfinishedMessage(this));
                            }
                        } catch (Throwable e) {
                            throw e;
                        }
                    }
                    // Reached once done is set, and falls through to the return of
                    // DEFAULT_INSTANCE at the end.
                    break;
                }
                case GET_DEFAULT_INSTANCE:
                    break;
                case GET_PARSER:
                    if (PARSER == null) {
                        synchronized (Behavior.class) {
                            if (PARSER == null) {
                                // Locks Behavior.class, separate from the BehaviorBody lock, so
                                // the two parsers are created independently.
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            // Reached after a finished stream merge and for GET_DEFAULT_INSTANCE; the parsed
            // values stay in this instance, and the runtime expects the default back.
            return DEFAULT_INSTANCE;
        }

        public String getAction() {
            return action_;
        }

        public ByteString getActionBytes() {
            // Encodes anew on every call, so callers that need the bytes often should keep the
            // result. The same applies to every *Bytes getter.
            return ByteString.copyFromUtf8(action_);
        }

        public String getDeviceId() {
            return deviceId_;
        }

        public ByteString getDeviceIdBytes() {
            return ByteString.copyFromUtf8(deviceId_);
        }

        public String getEvent() {
            return event_;
        }

        public ByteString getEventBytes() {
            return ByteString.copyFromUtf8(event_);
        }

        /**
         * Throws IndexOutOfBoundsException for an index outside 0 until getExtraParamCount().
         */
        public ExtraParam getExtraParam(int index) {
            return extraParam_.get(index);
        }

        /**
         * Counts every entry, duplicate keys included.
         */
        public int getExtraParamCount() {
            return extraParam_.size();
        }

        public List<ExtraParam> getExtraParamList() {
            // Returns the backing list itself, not a copy.
            return extraParam_;
        }

        /**
         * Same object as getExtraParam; a built ExtraParam implements ExtraParamOrBuilder itself.
         */
        public ExtraParamOrBuilder getExtraParamOrBuilder(int index) {
            return extraParam_.get(index);
        }

        public List<? extends ExtraParamOrBuilder> getExtraParamOrBuilderList() {
            return extraParam_;
        }

        public String getPage() {
            return page_;
        }

        public ByteString getPageBytes() {
            return ByteString.copyFromUtf8(page_);
        }

        public String getResource() {
            return resource_;
        }

        public ByteString getResourceBytes() {
            return ByteString.copyFromUtf8(resource_);
        }

        public String getResourceType() {
            return resourceType_;
        }

        public ByteString getResourceTypeBytes() {
            return ByteString.copyFromUtf8(resourceType_);
        }

        public String getSdkId() {
            return sdkId_;
        }

        public ByteString getSdkIdBytes() {
            return ByteString.copyFromUtf8(sdkId_);
        }

        public String getSdkVer() {
            return sdkVer_;
        }

        public ByteString getSdkVerBytes() {
            return ByteString.copyFromUtf8(sdkVer_);
        }

        public String getSegment() {
            return segment_;
        }

        public ByteString getSegmentBytes() {
            return ByteString.copyFromUtf8(segment_);
        }

        @Override
        public int getSerializedSize() {
            // Same caching as the outer message: -1 means not computed yet.
            int memoizedSerializedSize = this.memoizedSerializedSize;
            if (memoizedSerializedSize != -1) {
                return memoizedSerializedSize;
            }
            // Each condition here must match writeTo field for field. A mismatch would give a
            // wrong length prefix wherever this record is nested.
            boolean empty = sdkId_.isEmpty();
            int index = 0;
            // Running total, started from the sdkId cost or 0 just below.
            int size;
            if (!empty) {
                size = CodedOutputStream.computeStringSize(1, getSdkId()) + 0;
            } else {
                size = 0;
            }
            if (!deviceId_.isEmpty()) {
                // Example: a 200-character ASCII deviceId costs 1 tag byte + 2 length bytes (200
                // needs two varint bytes) + 200 = 203.
                size += CodedOutputStream.computeStringSize(2, getDeviceId());
            }
            long time = this.time_;
            if (time != 0L) {
                // A negative time costs 11 bytes: 1 for the tag and 10 for the varint. Example: -1
                // gives 1 + 10 = 11.
                size += CodedOutputStream.computeInt64Size(3, time);
            }
            if (!page_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(4, getPage());
            }
            if (!segment_.isEmpty()) {
                // Example: segment "seg1" adds 1 + 1 + 4 = 6 bytes.
                size += CodedOutputStream.computeStringSize(5, getSegment());
            }
            if (!action_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(6, getAction());
            }
            if (!event_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(7, getEvent());
            }
            if (!resource_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(8, getResource());
            }
            if (!resourceType_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(9, getResourceType());
            }
            if (!sdkVer_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(10, getSdkVer());
            }
            for (; index < extraParam_.size(); index++) {
                // Each pair costs 1 tag byte + length varint + its own size.
                size += CodedOutputStream.computeMessageSize(11, extraParam_.get(index));
            }
            // Counted after the list, in the order writeTo uses; the sum itself does not depend on
            // the order.
            if (!transactionId_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(12, getTransactionId());
            }
            this.memoizedSerializedSize = size;
            return size;
        }

        public long getTime() {
            return time_;
        }

        public String getTransactionId() {
            return transactionId_;
        }

        public ByteString getTransactionIdBytes() {
            return ByteString.copyFromUtf8(transactionId_);
        }

        @Override
        public void writeTo(CodedOutputStream output) {
            try {
                // Fields are written in ascending field number order, extraParam (11) before
                // transactionId (12). Only non-empty strings and a non-zero time are written.
                if (!sdkId_.isEmpty()) {
                    output.writeString(1, getSdkId());
                }
                if (!deviceId_.isEmpty()) {
                    output.writeString(2, getDeviceId());
                }
                long time = this.time_;
                if (time != 0L) {
                    output.writeInt64(3, time);
                }
                if (!page_.isEmpty()) {
                    output.writeString(4, getPage());
                }
                if (!segment_.isEmpty()) {
                    output.writeString(5, getSegment());
                }
                if (!action_.isEmpty()) {
                    output.writeString(6, getAction());
                }
                if (!event_.isEmpty()) {
                    output.writeString(7, getEvent());
                }
                if (!resource_.isEmpty()) {
                    output.writeString(8, getResource());
                }
                if (!resourceType_.isEmpty()) {
                    output.writeString(9, getResourceType());
                }
                if (!sdkVer_.isEmpty()) {
                    output.writeString(10, getSdkVer());
                }
                for (int i = 0; i < extraParam_.size(); i++) {
                    // One field-11 record per entry in list order, so a reader gets the same order
                    // back, duplicates included.
                    output.writeMessage(11, extraParam_.get(i));
                }
                if (!transactionId_.isEmpty()) {
                    output.writeString(12, getTransactionId());
                }
            } catch (Throwable thrown) {
                // I/O failures from the stream leave through sneakyThrow undeclared, since writeTo
                // has no throws clause.
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Starts from the empty default and merges prototype in, so every non-empty string and a
         * non-zero time come across, and its entries are appended to an empty list.
         */
        public static Builder newBuilder(Behavior prototype) {
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Reads one length-prefixed record and passes the registry on to the nested ExtraParam
         * parses.
         */
        public static Behavior parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Behavior parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Behavior parseFrom(byte[] data) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Inserts at index and shifts later entries up; an index equal to getExtraParamCount()
         * appends.
         */
        private void addExtraParam(int index, ExtraParam value) {
            value.getClass();
            ensureExtraParamIsMutable();
            extraParam_.add(index, value);
        }

        public static Behavior parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Stores the frozen result of build(); later changes to that builder copy first and do not
         * reach this list.
         */
        private void setExtraParam(int index, ExtraParam.Builder builderForValue) {
            ensureExtraParamIsMutable();
            extraParam_.set(index, builderForValue.build());
        }

        /**
         * Reads until the stream ends and treats all of it as one record.
         */
        public static Behavior parseFrom(InputStream input) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Behavior parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        /**
         * Appends the frozen result of build() at the end.
         */
        private void addExtraParam(ExtraParam.Builder builderForValue) {
            ensureExtraParamIsMutable();
            extraParam_.add(builderForValue.build());
        }

        public static Behavior parseFrom(CodedInputStream input) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        public static Behavior parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
            try {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
        }

        private void addExtraParam(int index, ExtraParam.Builder builderForValue) {
            ensureExtraParamIsMutable();
            extraParam_.add(index, builderForValue.build());
        }

        // Rethrows any throwable, checked ones included, without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * Each setter copies the instance on first write and passes null through to the message
         * setter, which throws NullPointerException.
         */
        public static final class Builder extends GeneratedMessageLite.Builder<Behavior, Builder>
                implements BehaviorBody.BehaviorOrBuilder {
            // The tag argument is unused and always null.
            public Builder(ProtoAccess.ConstructorTag tag) {
                this();
            }

            /**
             * Appends the built entry to the builder's own copy; the builder passed in can be
             * reused afterwards.
             */
            public Builder addExtraParam(ExtraParam.Builder builderForValue) {
                copyOnWrite();
                ((Behavior) instance).addExtraParam(builderForValue);
                return this;
            }

            /**
             * Each string setter replaces one field in the builder's copy; setting "" makes the
             * field absent again, the same as clearing it.
             */
            public Builder setAction(String value) {
                copyOnWrite();
                ((Behavior) instance).setAction(value);
                return this;
            }

            public Builder setDeviceId(String value) {
                copyOnWrite();
                ((Behavior) instance).setDeviceId(value);
                return this;
            }

            public Builder setEvent(String value) {
                copyOnWrite();
                ((Behavior) instance).setEvent(value);
                return this;
            }

            public Builder setPage(String value) {
                copyOnWrite();
                ((Behavior) instance).setPage(value);
                return this;
            }

            public Builder setResource(String value) {
                copyOnWrite();
                ((Behavior) instance).setResource(value);
                return this;
            }

            public Builder setResourceType(String value) {
                copyOnWrite();
                ((Behavior) instance).setResourceType(value);
                return this;
            }

            public Builder setSdkId(String value) {
                copyOnWrite();
                ((Behavior) instance).setSdkId(value);
                return this;
            }

            public Builder setSdkVer(String value) {
                copyOnWrite();
                ((Behavior) instance).setSdkVer(value);
                return this;
            }

            public Builder setSegment(String value) {
                copyOnWrite();
                ((Behavior) instance).setSegment(value);
                return this;
            }

            public Builder setTime(long value) {
                copyOnWrite();
                ((Behavior) instance).setTime(value);
                return this;
            }

            public Builder setTransactionId(String value) {
                copyOnWrite();
                ((Behavior) instance).setTransactionId(value);
                return this;
            }

            /**
             * Wraps Behavior's frozen empty default.
             */
            public Builder() {
                super(Behavior.DEFAULT_INSTANCE);
            }
        }

        /**
         * One key/value entry of a Behavior. Entries sit in a repeated field, so duplicate keys
         * are kept in order and nothing here enforces uniqueness.
         */
        public static final class ExtraParam extends GeneratedMessageLite<ExtraParam, ExtraParam.Builder>
                implements ExtraParamOrBuilder {
            /**
             * Not read by the parse, size or write code, which use the literals 1, 2, 10 and 18.
             */
            public static final int KEY_FIELD_NUMBER = 1;
            private static volatile Parser<ExtraParam> PARSER;
            public static final int VALUE_FIELD_NUMBER = 2;
            /**
             * Frozen in the static block below; parsing and building start from it.
             */
            private static final ExtraParam DEFAULT_INSTANCE = new ExtraParam();
            /**
             * Both strings start empty and are not written while empty, so an entry with key ""
             * has no key on the wire.
             */
            private String key_ = "";
            private String value_ = "";

            static {
                DEFAULT_INSTANCE.makeImmutable();
            }

            private ExtraParam() {
            }

            /**
             * Resets to the default's empty key, so writeTo leaves field 1 out.
             */
            private void clearKey() {
                key_ = getDefaultInstance().getKey();
            }

            private void clearValue() {
                value_ = getDefaultInstance().getValue();
            }

            public static ExtraParam getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            /**
             * An entry built with nothing set is 0 bytes itself, yet inside a Behavior it still
             * costs 2 bytes: the field-11 tag and a zero length.
             */
            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static ExtraParam parseDelimitedFrom(InputStream input) {
                try {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(ByteString data) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static Parser<ExtraParam> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }

            /**
             * Null throws at getClass() before key_ changes.
             */
            private void setKey(String value) {
                value.getClass();
                this.key_ = value;
            }

            private void setKeyBytes(ByteString value) {
                value.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(value);
                key_ = value.toStringUtf8();
            }

            private void setValue(String value) {
                value.getClass();
                this.value_ = value;
            }

            private void setValueBytes(ByteString value) {
                value.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(value);
                value_ = value.toStringUtf8();
            }

            @Override
            public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
                switch (method) {
                    case NEW_MUTABLE_INSTANCE:
                        // A new entry each time, since parsing and builder copies write into it.
                        return new ExtraParam();
                    case IS_INITIALIZED:
                        return DEFAULT_INSTANCE;
                    case MAKE_IMMUTABLE:
                        // No list fields, so there is nothing to freeze.
                        return null;
                    case NEW_BUILDER:
                        return new Builder(null);
                    case VISIT: {
                        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                        ExtraParam other = (ExtraParam) arg1;
                        // Key and value merge on their own: merging key "", value "2" into key
                        // "a", value "1" gives key "a", value "2".
                        key_ = visitor.visitString(!key_.isEmpty(), key_, !other.key_.isEmpty(), other.key_);
                        value_ = visitor.visitString(!value_.isEmpty(), value_, !other.value_.isEmpty(),
                                other.value_);
                        GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                        return this;
                    }
                    case MERGE_FROM_STREAM: {
                        CodedInputStream input = (CodedInputStream) arg0;
                        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                        boolean done = false;
                        while (!done) {
                            try {
                                try {
                                    int tag = input.readTag();
                                    if (tag != 0) {
                                        // 10 = key (field 1) and 18 = value (field 2), both
                                        // length-delimited. A repeated tag overwrites the earlier
                                        // value.
                                        if (tag == 10) {
                                            key_ = input.readStringRequireUtf8();
                                            // Reads the next tag without setting done.
                                            continue;
                                        }
                                        if (tag == 18) {
                                            value_ = input.readStringRequireUtf8();
                                            continue;
                                        }
                                        if (input.skipField(tag)) {
                                            continue;
                                        }
                                    }
                                    done = true;
                                } catch (InvalidProtocolBufferException e) {
                                    // The partial entry rides on the exception, as in Behavior and
                                    // BehaviorBody.
                                    throw new RuntimeException(e.setUnfinishedMessage(this));
                                } catch (IOException e) {
                                    throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage())
                                            .setUnfinishedMessage(this));
                                }
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        break;
                    }
                    case GET_DEFAULT_INSTANCE:
                        break;
                    case GET_PARSER:
                        if (PARSER == null) {
                            synchronized (ExtraParam.class) {
                                if (PARSER == null) {
                                    // One parser per class, created under the ExtraParam.class
                                    // lock.
                                    PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                }
                            }
                        }
                        return PARSER;
                    default:
                        throw new UnsupportedOperationException();
                }
                // Reached after a finished stream merge and for GET_DEFAULT_INSTANCE.
                return DEFAULT_INSTANCE;
            }

            public String getKey() {
                return key_;
            }

            public ByteString getKeyBytes() {
                return ByteString.copyFromUtf8(key_);
            }

            @Override
            public int getSerializedSize() {
                // -1 until the first call; cached afterwards, like the outer messages.
                int memoizedSerializedSize = this.memoizedSerializedSize;
                if (memoizedSerializedSize != -1) {
                    return memoizedSerializedSize;
                }
                boolean empty = key_.isEmpty();
                int size = 0;
                if (!empty) {
                    // Example: key "k" alone is 3 bytes (1 tag + 1 length + 1 char). An entry with
                    // both fields empty is 0 bytes.
                    size = 0 + CodedOutputStream.computeStringSize(1, getKey());
                }
                // Example: key "k" and value "vv" give 3 + 4 = 7 bytes.
                if (!value_.isEmpty()) {
                    size += CodedOutputStream.computeStringSize(2, getValue());
                }
                this.memoizedSerializedSize = size;
                return size;
            }

            public String getValue() {
                return value_;
            }

            public ByteString getValueBytes() {
                return ByteString.copyFromUtf8(value_);
            }

            @Override
            public void writeTo(CodedOutputStream output) {
                try {
                    // Key before value, the same two conditions that getSerializedSize counts.
                    if (!key_.isEmpty()) {
                        output.writeString(1, getKey());
                    }
                    if (!value_.isEmpty()) {
                        output.writeString(2, getValue());
                    }
                } catch (Throwable thrown) {
                    // Stream failures leave undeclared through sneakyThrow.
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Copies prototype's non-empty key and value into a fresh builder.
             */
            public static Builder newBuilder(ExtraParam prototype) {
                return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
            }

            public static ExtraParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(byte[] data) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(InputStream input) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(CodedInputStream input) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public static ExtraParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
                try {
                    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows any throwable, checked ones included, without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            /**
             * Exposes only setKey and setValue; each calls copyOnWrite before touching the
             * instance.
             */
            public static final class Builder extends GeneratedMessageLite.Builder<ExtraParam, Builder>
                    implements ExtraParamOrBuilder {
                // The tag argument is unused and always null.
                public Builder(ProtoAccess.ConstructorTag tag) {
                    this();
                }

                /**
                 * A null key reaches ExtraParam.setKey, which throws NullPointerException.
                 */
                public Builder setKey(String value) {
                    copyOnWrite();
                    ((ExtraParam) instance).setKey(value);
                    return this;
                }

                public Builder setValue(String value) {
                    copyOnWrite();
                    ((ExtraParam) instance).setValue(value);
                    return this;
                }

                public Builder() {
                    super(ExtraParam.DEFAULT_INSTANCE);
                }
            }
        }

        /**
         * Read view implemented by ExtraParam and its Builder; it adds nothing to
         * MessageLiteOrBuilder.
         */
        public interface ExtraParamOrBuilder extends MessageLiteOrBuilder {
        }
    }

    /**
     * Read view implemented by Behavior and Behavior.Builder; it declares no getters of its own,
     * so code typed against it sees only MessageLiteOrBuilder.
     */
    public interface BehaviorOrBuilder extends MessageLiteOrBuilder {
    }
}
}
