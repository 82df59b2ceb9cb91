/*
 * Holds one device record as a protocol buffer lite message with fifteen scalar fields: eight
 * strings, a long, two doubles, three ints and one enum. Bytes come in through the static
 * parseFrom methods, which give DEFAULT_INSTANCE to the library parser; that parser calls
 * dynamicMethod with MERGE_FROM_STREAM to fill a fresh mutable instance tag by tag. Bytes go out
 * through writeTo, and getSerializedSize predicts and caches their count. Both follow proto3
 * rules: a field equal to its zero or empty default is neither written nor counted, and the VISIT
 * merge treats it as absent. The frozen DEFAULT_INSTANCE is shared by builders, parsers and the
 * string clear methods.
 */
package com.dorvero.lib_info.proto.device;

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
import java.util.Objects;

public final class DeviceProto$Device extends GeneratedMessageLite<DeviceProto$Device, DeviceProto$Device.DeviceBuilder> implements MessageLiteOrBuilder {
    /**
     * Each field number here matches the tag tests in MERGE_FROM_STREAM and the numbers passed in
     * writeTo. A wire tag is the number shifted left three bits, ORed with the wire type; BRAND 7
     * as a length-delimited string gives 7 << 3 | 2 = 58.
     */
    public static final int BRAND_FIELD_NUMBER = 7;
    public static final int CPUZ_FIELD_NUMBER = 10;
    public static final int CPU_FIELD_NUMBER = 9;
    /**
     * Built and frozen in the static block before any builder, parser or clear method can read it.
     */
    private static final DeviceProto$Device DEFAULT_INSTANCE;
    public static final int DEVICE_ID_FIELD_NUMBER = 2;
    public static final int FONT_SIZE_FIELD_NUMBER = 15;
    public static final int IP_FIELD_NUMBER = 4;
    public static final int LAT_FIELD_NUMBER = 6;
    public static final int LON_FIELD_NUMBER = 5;
    public static final int MODEL_FIELD_NUMBER = 8;
    public static final int NETWORK_OPERATOR_FIELD_NUMBER = 13;
    /**
     * Created lazily in the GET_PARSER case; volatile lets a thread that takes the unlocked fast
     * path see a fully built parser.
     */
    private static volatile Parser<DeviceProto$Device> PARSER = null;
    public static final int RAM_FIELD_NUMBER = 11;
    public static final int ROM_FIELD_NUMBER = 12;
    public static final int SDK_ID_FIELD_NUMBER = 1;
    public static final int SDK_VER_FIELD_NUMBER = 14;
    public static final int TIME_FIELD_NUMBER = 3;
    /**
     * Numeric fields start at Java's zero values and the strings below start empty, which are
     * exactly the proto3 defaults that writeTo skips.
     */
    private int cpuz_;
    private double lat_;
    private double lon_;
    private int networkOperator_;
    private int ram_;
    private int rom_;
    private long time_;
    /**
     * String fields are never null: they start empty, the setters reject null, and parsing only
     * stores decoded strings, so the isEmpty tests in writeTo and getSerializedSize cannot throw.
     */
    private String sdkId_ = "";
    private String deviceId_ = "";
    private String ip_ = "";
    private String brand_ = "";
    private String model_ = "";
    private String cpu_ = "";
    private String sdkVer_ = "";
    private String fontSize_ = "";

    private DeviceProto$Device() {
    }

    static {
        // Freezing the instance before it is published keeps builders and parsers that copy from
        // it from starting on a half-set state.
        DeviceProto$Device instance = new DeviceProto$Device();
        DEFAULT_INSTANCE = instance;
        instance.makeImmutable();
    }

    public String getSdkId() {
        return this.sdkId_;
    }

    /**
     * Encodes the string to UTF-8 again on each call; nothing is cached.
     */
    public ByteString getSdkIdBytes() {
        return ByteString.copyFromUtf8(this.sdkId_);
    }

    private void setSdkId(String str) {
        // Throws NullPointerException here, so the non-null rule on string fields holds.
        Objects.requireNonNull(str);
        this.sdkId_ = str;
    }

    private void setSdkIdBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        // Throws IllegalArgumentException on malformed UTF-8 before the field changes, matching
        // the readStringRequireUtf8 check used when parsing.
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.sdkId_ = byteString.toStringUtf8();
    }

    private void clearSdkId() {
        // Copies the default instance's value, so a cleared field is empty and is skipped by
        // writeTo.
        this.sdkId_ = getDefaultInstance().getSdkId();
    }

    public String getDeviceId() {
        return this.deviceId_;
    }

    public ByteString getDeviceIdBytes() {
        return ByteString.copyFromUtf8(this.deviceId_);
    }

    private void setDeviceId(String str) {
        Objects.requireNonNull(str);
        this.deviceId_ = str;
    }

    private void setDeviceIdBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.deviceId_ = byteString.toStringUtf8();
    }

    private void clearDeviceId() {
        this.deviceId_ = getDefaultInstance().getDeviceId();
    }

    public long getTime() {
        return this.time_;
    }

    /**
     * Zero cannot be told apart from unset: writeTo omits it and a parsed message reports 0.
     */
    private void setTime(long time) {
        this.time_ = time;
    }

    private void clearTime() {
        this.time_ = 0L;
    }

    public String getIp() {
        return this.ip_;
    }

    public ByteString getIpBytes() {
        return ByteString.copyFromUtf8(this.ip_);
    }

    private void setIp(String str) {
        Objects.requireNonNull(str);
        this.ip_ = str;
    }

    private void setIpBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.ip_ = byteString.toStringUtf8();
    }

    private void clearIp() {
        this.ip_ = getDefaultInstance().getIp();
    }

    public double getLon() {
        return this.lon_;
    }

    /**
     * In Java both 0.0 and -0.0 compare equal to 0.0d, so neither is written; NaN compares unequal
     * and is written.
     */
    private void setLon(double d) {
        this.lon_ = d;
    }

    private void clearLon() {
        this.lon_ = 0.0d;
    }

    public double getLat() {
        return this.lat_;
    }

    private void setLat(double d) {
        this.lat_ = d;
    }

    private void clearLat() {
        this.lat_ = 0.0d;
    }

    public String getBrand() {
        return this.brand_;
    }

    public ByteString getBrandBytes() {
        return ByteString.copyFromUtf8(this.brand_);
    }

    private void setBrand(String str) {
        Objects.requireNonNull(str);
        this.brand_ = str;
    }

    private void setBrandBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.brand_ = byteString.toStringUtf8();
    }

    private void clearBrand() {
        this.brand_ = getDefaultInstance().getBrand();
    }

    public String getModel() {
        return this.model_;
    }

    public ByteString getModelBytes() {
        return ByteString.copyFromUtf8(this.model_);
    }

    private void setModel(String str) {
        Objects.requireNonNull(str);
        this.model_ = str;
    }

    private void setModelBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.model_ = byteString.toStringUtf8();
    }

    private void clearModel() {
        this.model_ = getDefaultInstance().getModel();
    }

    public String getCpu() {
        return this.cpu_;
    }

    public ByteString getCpuBytes() {
        return ByteString.copyFromUtf8(this.cpu_);
    }

    private void setCpu(String str) {
        Objects.requireNonNull(str);
        this.cpu_ = str;
    }

    private void setCpuBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.cpu_ = byteString.toStringUtf8();
    }

    private void clearCpu() {
        this.cpu_ = getDefaultInstance().getCpu();
    }

    public int getCpuz() {
        return this.cpuz_;
    }

    /**
     * Negative ints are written as ten-byte varints, so -1 costs 11 bytes with its tag against 2
     * bytes for 1.
     */
    private void setCpuz(int i) {
        this.cpuz_ = i;
    }

    private void clearCpuz() {
        this.cpuz_ = 0;
    }

    public int getRam() {
        return this.ram_;
    }

    private void setRam(int i) {
        this.ram_ = i;
    }

    private void clearRam() {
        this.ram_ = 0;
    }

    public int getRom() {
        return this.rom_;
    }

    private void setRom(int i) {
        this.rom_ = i;
    }

    private void clearRom() {
        this.rom_ = 0;
    }

    /**
     * Returns the raw stored number, which may be one the enum does not list after parsing.
     */
    public int getNetworkOperatorValue() {
        return this.networkOperator_;
    }

    public NetworkOperator getNetworkOperator() {
        // A stored 7, for example, makes forNumber return null, so this returns UNRECOGNIZED while
        // getNetworkOperatorValue still returns 7.
        NetworkOperator operator = NetworkOperator.forNumber(this.networkOperator_);
        return operator == null ? NetworkOperator.UNRECOGNIZED : operator;
    }

    private void setNetworkOperatorValue(int i) {
        // Stores any int without checking it against the enum; writeTo sends it back as it is
        // unless it is 0.
        this.networkOperator_ = i;
    }

    private void setNetworkOperator(NetworkOperator networkOperator) {
        Objects.requireNonNull(networkOperator);
        // Stores the constant's number; UNRECOGNIZED carries -1.
        this.networkOperator_ = networkOperator.getNumber();
    }

    private void clearNetworkOperator() {
        this.networkOperator_ = 0;
    }

    public String getSdkVer() {
        return this.sdkVer_;
    }

    public ByteString getSdkVerBytes() {
        return ByteString.copyFromUtf8(this.sdkVer_);
    }

    private void setSdkVer(String str) {
        Objects.requireNonNull(str);
        this.sdkVer_ = str;
    }

    private void setSdkVerBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.sdkVer_ = byteString.toStringUtf8();
    }

    private void clearSdkVer() {
        this.sdkVer_ = getDefaultInstance().getSdkVer();
    }

    public String getFontSize() {
        return this.fontSize_;
    }

    public ByteString getFontSizeBytes() {
        return ByteString.copyFromUtf8(this.fontSize_);
    }

    private void setFontSize(String str) {
        Objects.requireNonNull(str);
        this.fontSize_ = str;
    }

    private void setFontSizeBytes(ByteString byteString) {
        Objects.requireNonNull(byteString);
        AbstractMessageLite.checkByteStringIsUtf8(byteString);
        this.fontSize_ = byteString.toStringUtf8();
    }

    private void clearFontSize() {
        this.fontSize_ = getDefaultInstance().getFontSize();
    }

    /**
     * Writes each non-default field in ascending field-number order; a message with every field at
     * its default writes no bytes.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) {
        try {
            if (!this.sdkId_.isEmpty()) {
                codedOutputStream.writeString(1, getSdkId());
            }
            if (!this.deviceId_.isEmpty()) {
                codedOutputStream.writeString(2, getDeviceId());
            }
            // Copies the field into a local once so the test and the write use the same value.
            long time = this.time_;
            if (time != 0) {
                codedOutputStream.writeInt64(3, time);
            }
            if (!this.ip_.isEmpty()) {
                codedOutputStream.writeString(4, getIp());
            }
            double lon = this.lon_;
            if (lon != 0.0d) {
                codedOutputStream.writeDouble(5, lon);
            }
            double lat = this.lat_;
            if (lat != 0.0d) {
                codedOutputStream.writeDouble(6, lat);
            }
            if (!this.brand_.isEmpty()) {
                codedOutputStream.writeString(7, getBrand());
            }
            if (!this.model_.isEmpty()) {
                codedOutputStream.writeString(8, getModel());
            }
            if (!this.cpu_.isEmpty()) {
                codedOutputStream.writeString(9, getCpu());
            }
            int cpuz = this.cpuz_;
            if (cpuz != 0) {
                codedOutputStream.writeInt32(10, cpuz);
            }
            int ram = this.ram_;
            if (ram != 0) {
                codedOutputStream.writeInt32(11, ram);
            }
            int rom = this.rom_;
            if (rom != 0) {
                codedOutputStream.writeInt32(12, rom);
            }
            // YD's number is 0, the enum default, so a stored 0 is skipped like the other zero
            // fields; any other number, known or not, is written.
            if (this.networkOperator_ != NetworkOperator.YD.getNumber()) {
                codedOutputStream.writeEnum(13, this.networkOperator_);
            }
            if (!this.sdkVer_.isEmpty()) {
                codedOutputStream.writeString(14, getSdkVer());
            }
            if (!this.fontSize_.isEmpty()) {
                codedOutputStream.writeString(15, getFontSize());
            }
        } catch (Throwable e) {
            // Rethrows an IOException from the stream unchecked, so the method needs no throws
            // clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Adds up the same per-field sizes that writeTo produces, under the same default tests, so the
     * two must be changed together.
     */
    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSerializedSize;
        // -1 marks a size not yet computed; once stored, the cached value is returned as is and
        // reflects the fields at the first call.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // For sdkId "abc" this is 1 tag byte + 1 length byte + 3 data bytes = 5.
        int size = this.sdkId_.isEmpty() ? 0 : 0 + CodedOutputStream.computeStringSize(1, getSdkId());
        if (!this.deviceId_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(2, getDeviceId());
        }
        long time = this.time_;
        if (time != 0) {
            // For a time of 300 this is 1 tag byte + 2 varint bytes = 3.
            size += CodedOutputStream.computeInt64Size(3, time);
        }
        if (!this.ip_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(4, getIp());
        }
        double lon = this.lon_;
        if (lon != 0.0d) {
            // A double always costs 1 tag byte + 8 fixed bytes = 9.
            size += CodedOutputStream.computeDoubleSize(5, lon);
        }
        double lat = this.lat_;
        if (lat != 0.0d) {
            size += CodedOutputStream.computeDoubleSize(6, lat);
        }
        if (!this.brand_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(7, getBrand());
        }
        if (!this.model_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(8, getModel());
        }
        if (!this.cpu_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(9, getCpu());
        }
        int cpuz = this.cpuz_;
        if (cpuz != 0) {
            size += CodedOutputStream.computeInt32Size(10, cpuz);
        }
        int ram = this.ram_;
        if (ram != 0) {
            size += CodedOutputStream.computeInt32Size(11, ram);
        }
        int rom = this.rom_;
        if (rom != 0) {
            size += CodedOutputStream.computeInt32Size(12, rom);
        }
        if (this.networkOperator_ != NetworkOperator.YD.getNumber()) {
            size += CodedOutputStream.computeEnumSize(13, this.networkOperator_);
        }
        if (!this.sdkVer_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(14, getSdkVer());
        }
        if (!this.fontSize_.isEmpty()) {
            size += CodedOutputStream.computeStringSize(15, getFontSize());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    /**
     * Single entry point through which the protobuf lite runtime asks for instances, builders,
     * merging, parsing and the parser.
     */
    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                // Gives an empty mutable message that the parser and builder then fill.
                return new DeviceProto$Device();
            case IS_INITIALIZED:
                // Returns a non-null value; no field in this message is required, so there is
                // nothing to check.
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // All fields are strings or primitives, so no field needs freezing.
                return null;
            case NEW_BUILDER:
                return new DeviceBuilder();
            case VISIT:
                // Merges other into this field by field; the visitor gets each side's value plus a
                // flag that is true only when that value is non-default, and for a merging visitor
                // a non-default field of other replaces this one.
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                DeviceProto$Device other = (DeviceProto$Device) arg1;
                boolean thisHasSdkId = !this.sdkId_.isEmpty();
                String thisSdkId = this.sdkId_;
                boolean otherHasSdkId = !other.sdkId_.isEmpty();
                String otherSdkId = other.sdkId_;
                this.sdkId_ = visitor.visitString(thisHasSdkId, thisSdkId, otherHasSdkId, otherSdkId);
                this.deviceId_ = visitor.visitString(!this.deviceId_.isEmpty(), this.deviceId_, !other.deviceId_.isEmpty(), other.deviceId_);
                long thisTime = this.time_;
                boolean thisHasTime = thisTime != 0;
                long otherTime = other.time_;
                this.time_ = visitor.visitLong(thisHasTime, thisTime, otherTime != 0, otherTime);
                this.ip_ = visitor.visitString(!this.ip_.isEmpty(), this.ip_, !other.ip_.isEmpty(), other.ip_);
                double thisLon = this.lon_;
                boolean thisHasLon = thisLon != 0.0d;
                double otherLon = other.lon_;
                this.lon_ = visitor.visitDouble(thisHasLon, thisLon, otherLon != 0.0d, otherLon);
                double thisLat = this.lat_;
                boolean thisHasLat = thisLat != 0.0d;
                double otherLat = other.lat_;
                this.lat_ = visitor.visitDouble(thisHasLat, thisLat, otherLat != 0.0d, otherLat);
                this.brand_ = visitor.visitString(!this.brand_.isEmpty(), this.brand_, !other.brand_.isEmpty(), other.brand_);
                this.model_ = visitor.visitString(!this.model_.isEmpty(), this.model_, !other.model_.isEmpty(), other.model_);
                this.cpu_ = visitor.visitString(!this.cpu_.isEmpty(), this.cpu_, !other.cpu_.isEmpty(), other.cpu_);
                int thisCpuz = this.cpuz_;
                boolean thisHasCpuz = thisCpuz != 0;
                int otherCpuz = other.cpuz_;
                this.cpuz_ = visitor.visitInt(thisHasCpuz, thisCpuz, otherCpuz != 0, otherCpuz);
                int thisRam = this.ram_;
                boolean thisHasRam = thisRam != 0;
                int otherRam = other.ram_;
                this.ram_ = visitor.visitInt(thisHasRam, thisRam, otherRam != 0, otherRam);
                int thisRom = this.rom_;
                boolean thisHasRom = thisRom != 0;
                int otherRom = other.rom_;
                this.rom_ = visitor.visitInt(thisHasRom, thisRom, otherRom != 0, otherRom);
                int thisNetworkOperator = this.networkOperator_;
                // Uses 0 as the default test, which is YD's number, matching writeTo's test.
                boolean thisHasNetworkOperator = thisNetworkOperator != 0;
                int otherNetworkOperator = other.networkOperator_;
                this.networkOperator_ = visitor.visitInt(thisHasNetworkOperator, thisNetworkOperator, otherNetworkOperator != 0, otherNetworkOperator);
                this.sdkVer_ = visitor.visitString(!this.sdkVer_.isEmpty(), this.sdkVer_, !other.sdkVer_.isEmpty(), other.sdkVer_);
                this.fontSize_ = visitor.visitString(!this.fontSize_.isEmpty(), this.fontSize_, !other.fontSize_.isEmpty(), other.fontSize_);
                GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream codedInputStream = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                boolean done = false;
                // Reads tag after tag until end of input or an end-group tag; each known tag
                // assigns its field and goes on to the next tag.
                while (!done) {
                    try {
                        // Returns 0 once the input is used up, which the first case below turns
                        // into the end of the loop.
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                break;
                            // Tag 10 is field 1 with wire type 2 (length-delimited): 1 << 3 | 2. A
                            // field seen twice keeps the last value read.
                            case 10:
                                this.sdkId_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            case 18:
                                this.deviceId_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            // Tag 24 is field 3 with wire type 0 (varint): 3 << 3 = 24.
                            case 24:
                                this.time_ = codedInputStream.readInt64();
                                continue;
                            case 34:
                                this.ip_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            // Tag 41 is field 5 with wire type 1 (fixed 64-bit): 5 << 3 | 1 = 41.
                            case 41:
                                this.lon_ = codedInputStream.readDouble();
                                continue;
                            case 49:
                                this.lat_ = codedInputStream.readDouble();
                                continue;
                            case 58:
                                this.brand_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            case 66:
                                this.model_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            case 74:
                                this.cpu_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            case 80:
                                this.cpuz_ = codedInputStream.readInt32();
                                continue;
                            case 88:
                                this.ram_ = codedInputStream.readInt32();
                                continue;
                            case 96:
                                this.rom_ = codedInputStream.readInt32();
                                continue;
                            case 104:
                                // Stores the raw number, even one forNumber does not know, so
                                // getNetworkOperatorValue can still return it.
                                this.networkOperator_ = codedInputStream.readEnum();
                                continue;
                            case 114:
                                this.sdkVer_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            case 122:
                                this.fontSize_ = codedInputStream.readStringRequireUtf8();
                                continue;
                            default:
                                // Unknown tags are read past and dropped; skipField returns false
                                // only for an end-group tag, which ends the loop.
                                if (!codedInputStream.skipField(readTag)) {
                                    break;
                                } else {
                                    continue;
                                }
                        }
                        // End of input or an end-group tag
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches the partly filled message to the protobuf exception, then wraps
                        // it unchecked to leave dynamicMethod.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // Turns a plain stream error into a protobuf exception with the same
                        // message and the partly filled message attached.
                        throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                break;
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // Double-checked locking: the first test avoids the lock once the parser exists,
                // the second stops two threads from both building one.
                if (PARSER == null) {
                    synchronized (DeviceProto$Device.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                // Any other operation the runtime asks for is refused.
                throw new UnsupportedOperationException();
        }
        // GET_DEFAULT_INSTANCE and the end of MERGE_FROM_STREAM both reach this return.
        return DEFAULT_INSTANCE;
    }

    public static DeviceProto$Device getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static DeviceBuilder newBuilder() {
        // Starts a builder from the frozen default, so every field begins at its default.
        return (DeviceBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static DeviceBuilder newBuilder(DeviceProto$Device device) {
        // Fields of device that are non-default overwrite the builder's defaults through the VISIT
        // merge; default fields leave them unchanged.
        return ((DeviceBuilder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(device);
    }

    public static Parser<DeviceProto$Device> parser() {
        // Returns the lazily built parser from the GET_PARSER case.
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Declares no setters of its own; it relies on the inherited library builder methods such as
     * mergeFrom and build.
     */
    public static final class DeviceBuilder extends GeneratedMessageLite.Builder<DeviceProto$Device, DeviceBuilder> implements MessageLiteOrBuilder {

        public DeviceBuilder() {
            // Passes the frozen default, from which the base builder makes its working copy.
            super(DeviceProto$Device.DEFAULT_INSTANCE);
        }
    }

    /**
     * YD's number 0 is the proto3 default; UNRECOGNIZED's -1 is only what getNetworkOperator
     * returns for stored numbers outside 0 to 3.
     */
    public static enum NetworkOperator implements Internal.EnumLite {
        YD(0),
        LT(1),
        DX(2),
        OTHER(3),
        UNRECOGNIZED(-1);

        public final int number;

        @Override
        public final int getNumber() {
            return this.number;
        }

        /**
         * Maps 0 to YD, 1 to LT, 2 to DX and 3 to OTHER; any other input, -1 included, gives null
         * rather than UNRECOGNIZED.
         */
        public static NetworkOperator forNumber(int i) {
            if (i == 0) {
                return YD;
            }
            if (i == 1) {
                return LT;
            }
            if (i == 2) {
                return DX;
            }
            if (i != 3) {
                return null;
            }
            return OTHER;
        }

        /**
         * Lets runtime code turn wire numbers into constants, with the same null result for
         * unknown numbers.
         */
        public static final Internal.EnumLiteMap<NetworkOperator> internalValueMap = new Internal.EnumLiteMap<NetworkOperator>() {
            @Override
            public NetworkOperator findValueByNumber(int i) {
                return NetworkOperator.forNumber(i);
            }
        };

        private NetworkOperator(int i) {
            this.number = i;
        }
    }

    /**
     * A malformed message, such as one with invalid UTF-8 in a string field, throws
     * InvalidProtocolBufferException unchecked through sneakyThrow.
     */
    public static DeviceProto$Device parseFrom(ByteString byteString) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static DeviceProto$Device parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Same as the ByteString form, reading from a byte array.
     */
    public static DeviceProto$Device parseFrom(byte[] bytes) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static DeviceProto$Device parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bytes, extensionRegistryLite);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads until the stream ends, so the stream must hold only this one message.
     */
    public static DeviceProto$Device parseFrom(InputStream inputStream) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static DeviceProto$Device parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * follow each other in one stream.
     */
    public static DeviceProto$Device parseDelimitedFrom(InputStream inputStream) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static DeviceProto$Device parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Parses from the stream's current position; the wrapping matches the other parseFrom methods.
     */
    public static DeviceProto$Device parseFrom(CodedInputStream codedInputStream) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static DeviceProto$Device parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) {
        try {
            return (DeviceProto$Device) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast unchecked, so any Throwable passes through it; the
        // RuntimeException return type lets callers write throw sneakyThrow(e), although the
        // method never returns.
        throw (T) thrown;
    }
}
