/*
 * Stand-in for the FFmpeg libraries that ffmpeg.FFmpegManager loads before libffmpeg (avutil, avcodec, avformat,
 * swscale, avfilter, swresample): tools/native-stubs.sh builds this empty file under each of their names, as the
 * libffmpeg stand-in uses none of their code.
 */
