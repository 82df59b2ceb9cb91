package com.pelreza.lib_yrcollect.api;

import com.pelreza.lib_yrcollect.entity.VideoFile;

import java.util.List;

/**
 * 文件管理器 : 提供本地文件相关能力
 */
public interface IFileManager {

    /**
     * 通过key、获取存在本地的视频文件
     *
     * @param key 服务器码流id
     * @return 本地视频文件的信息
     */
    VideoFile findVideo(long key);

    /**
     * 通过事件、获取存在本地的视频文件
     *
     * @param eventId  事件的id
     * @param eventLen 事件的长度
     * @return 本地视频文件的信息列表
     */
    List<VideoFile> findVideos(long eventId, long eventLen);
}
