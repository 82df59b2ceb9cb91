/*
 * A camera image frame that carries bytes, size, color and timestamp, and can be sent through a
 * Parcel. writeToParcel does not put the bytes into the parcel itself. It copies them into a
 * MemoryFile and writes a duplicated descriptor of that file. The Parcel constructor reads the
 * length, then the descriptor, fills data from it and closes it. Writer and reader must keep the
 * same order: length, descriptor, width, height, color, timestamp. FrameColor lists the color
 * values 1 (NV12) and 2 (RGBA).
 */
package com.pelreza.lib_yrcollect.entity;

import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

/**
 * 图像帧类
 */
public class CameraFrame implements Parcelable {

    public byte[] data; // 字节数据

    public int width;   // 宽
    public int height;  // 高

    public int color;   // 颜色空间

    public long timestamp; // 时间戳

    /**
     * The length goes first so the reader can size its array before reading the descriptor. A null
     * data throws NullPointerException at data.length.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        MemoryFile mFile = null;
        ParcelFileDescriptor pfd = null;
        dest.writeInt(data.length);
        try {
            mFile = new MemoryFile("escort_memory_file", data.length);
            mFile.writeBytes(data, 0, 0, data.length);
            mFile.allowPurging(true);
            pfd = getParcelFileDescriptor(mFile);
            dest.writeParcelable(pfd, 0);
        } catch (IOException e) {
            // An IOException from creating or writing the MemoryFile surfaces unchecked, and the
            // finally block still closes whatever was opened.
            throw new RuntimeException(e);
        } finally {
            // Runs after the descriptor has been written to dest, closing the local pfd and the
            // MemoryFile.
            closeMemoryFile(mFile, pfd);
        }
        // These four fields follow the descriptor and must be read back in exactly this order.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(color);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("ConstantConditions")
    private static void closeMemoryFile(MemoryFile mFile, ParcelFileDescriptor pfd) {
        if (pfd != null) {
            try {
                pfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mFile != null) {
            mFile.close();
        }
    }

    /**
     * Reaches MemoryFile's declared getFileDescriptor by reflection and returns a dup of it. Any
     * failure is printed and yields null, which writeToParcel then writes as the parcelable.
     */
    private static ParcelFileDescriptor getParcelFileDescriptor(MemoryFile memoryFile) {
        try {
            Method method = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
            method.setAccessible(true);
            FileDescriptor fileDescriptor = (FileDescriptor) method.invoke(memoryFile);
            return ParcelFileDescriptor.dup(fileDescriptor);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Lets Parcel rebuild frames through the Parcel constructor.
     */
    public static final Creator<CameraFrame> CREATOR = new Creator<CameraFrame>() {
        @Override
        public CameraFrame createFromParcel(Parcel in) {
            return new CameraFrame(in);
        }

        @Override
        public CameraFrame[] newArray(int size) {
            return new CameraFrame[size];
        }
    };

    /**
     * Set only by the Parcel constructor, which closes it once the bytes are read.
     */
    private ParcelFileDescriptor pfd; // read write

    /**
     * Reads in writeToParcel's order. An IOException while reading is printed rather than thrown,
     * and data then keeps zeros where nothing was read.
     */
    public CameraFrame(Parcel source) {
        data = new byte[source.readInt()];
        pfd = source.readParcelable(ParcelFileDescriptor.class.getClassLoader());
        FileInputStream fileInput = null;
        try {
            fileInput = new FileInputStream(pfd.getFileDescriptor());
            fileInput.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Exceptions from close are swallowed, including the NullPointerException raised
                // when the stream was never created.
                fileInput.close();
            } catch (Exception ignore) {
            }
            closeMemoryFile(null, pfd);
        }
        width = source.readInt();
        height = source.readInt();
        color = source.readInt();
        timestamp = source.readLong();
    }

    /**
     * SOURCE retention means this annotation exists only at compile time; its constants are the
     * color values listed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FrameColor {
        int COLOR_NV12 = 1;
        int COLOR_RGBA = 2;
    }

    /**
     * Stores the given array by reference, not a copy.
     */
    public CameraFrame(byte[] data, int width, int height, int color, long timestamp) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.color = color;
        this.timestamp = timestamp;
    }
}
