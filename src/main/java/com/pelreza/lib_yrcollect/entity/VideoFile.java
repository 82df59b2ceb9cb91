/*
 * Parcelable value that carries one video recording between processes: its path, start and end
 * time, duration and frame size. writeToParcel and the Parcel constructor must handle the fields
 * in the same order, and CREATOR is what rebuilds an instance on the receiving side.
 */
package com.pelreza.lib_yrcollect.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频文件信息, handed to the collection SDK when it looks up a recording by time.
 */
public class VideoFile implements Parcelable {

    public String path;   // 文件路径
    public long bTime;    // 开始时间
    public long eTime;    // 结束时间
    public long duration; // 时长
    public int width;     // 宽
    public int height;    // 高

    public VideoFile() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so adding or moving a field on one side
     * only shifts every later value.
     */
    protected VideoFile(Parcel in) {
        path = in.readString();
        bTime = in.readLong();
        eTime = in.readLong();
        duration = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(bTime);
        dest.writeLong(eTime);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile createFromParcel(Parcel in) {
            return new VideoFile(in);
        }

        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }
    };
}
