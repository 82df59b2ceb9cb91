package com.pelreza.lib_yrffmpeg.jni;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the repair in the maker's native FFmpeg library (VideoRepairJni.repairVideo; the native stand-in
 * stubs/native/libffmpeg.c hands the call here). It rebuilds a recording cut short before its index (moov) was
 * written: the H.264 frames left in its media data (length-prefixed NAL units) are grouped into samples, a new one
 * at each access-unit delimiter, parameter set or first slice of a picture, and muxed again with MediaMuxer under
 * the video format of the healthy reference recording, read with MediaExtractor, at the reference's frame rate.
 * Video-only recordings: an interleaved audio track is not recovered. Returns 0, or -2 when the reference has no
 * video track, -3 when the damaged file holds no frame.
 */
public final class Mp4Repair {

    private Mp4Repair() {
    }

    public static int repair(String referencePath, String damagedPath, String outputPath) throws IOException {
        MediaFormat format = null;
        MediaExtractor reference = new MediaExtractor();
        try {
            reference.setDataSource(referencePath);
            for (int i = 0; i < reference.getTrackCount() && format == null; i++) {
                MediaFormat track = reference.getTrackFormat(i);
                if (track.getString(MediaFormat.KEY_MIME).startsWith("video/")) format = track;
            }
        } finally {
            reference.release();
        }
        if (format == null) return -2;
        int frameRate = format.containsKey(MediaFormat.KEY_FRAME_RATE) ? format.getInteger(MediaFormat.KEY_FRAME_RATE) : 30;

        byte[] data = Files.readAllBytes(Paths.get(damagedPath));
        List<int[]> samples = findSamples(data);
        if (samples.isEmpty()) return -3;

        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            int track = muxer.addTrack(format);
            muxer.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            for (int i = 0; i < samples.size(); i++) {
                int[] sample = samples.get(i);
                ByteBuffer buffer = ByteBuffer.allocate(sample[1]);
                buffer.put(data, sample[0], sample[1]).flip();
                info.set(0, sample[1], i * 1_000_000L / frameRate, sample[2] == 1 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
                muxer.writeSampleData(track, buffer, info);
            }
            muxer.stop();
        } finally {
            muxer.release();
        }
        return 0;
    }

    /** The samples (offset, length, key frame) of the first mdat box; a unit cut off at the end is dropped. */
    private static List<int[]> findSamples(byte[] data) {
        List<int[]> samples = new ArrayList<>();
        int pos = 0;
        int end = -1;
        while (pos + 8 <= data.length) {
            long size = readInt(data, pos) & 0xffffffffL;
            int header = 8;
            if (size == 1 && pos + 16 <= data.length) {
                size = ((readInt(data, pos + 8) & 0xffffffffL) << 32) | (readInt(data, pos + 12) & 0xffffffffL);
                header = 16;
            }
            if (size == 0 || pos + size > data.length) size = data.length - pos;
            if (data[pos + 4] == 'm' && data[pos + 5] == 'd' && data[pos + 6] == 'a' && data[pos + 7] == 't') {
                end = (int) (pos + size);
                pos += header;
                break;
            }
            if (size < header) return samples;
            pos += (int) size;
        }
        if (end < 0) return samples;

        int start = -1;
        boolean hasSlice = false;
        boolean key = false;
        while (pos + 5 <= end) {
            int length = readInt(data, pos);
            if (length <= 0 || pos + 4L + length > end) break;
            int type = data[pos + 4] & 0x1f;
            boolean slice = type == 1 || type == 5;
            // first_mb_in_slice = 0 (ue(v) coded as a single 1 bit) opens a new picture
            boolean newPicture = slice && (data[pos + 5] & 0x80) != 0;
            boolean prefix = type == 6 || type == 7 || type == 8 || type == 9;
            if (start >= 0 && hasSlice && (newPicture || prefix)) {
                samples.add(new int[] {start, pos - start, key ? 1 : 0});
                start = -1;
                hasSlice = false;
                key = false;
            }
            if (start < 0) start = pos;
            hasSlice |= slice;
            key |= type == 5;
            pos += 4 + length;
        }
        if (start >= 0 && hasSlice) samples.add(new int[] {start, pos - start, key ? 1 : 0});
        return samples;
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
    }
}
