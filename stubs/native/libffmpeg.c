/*
 * Stand-in for the native part of the maker's FFmpeg library (libffmpeg.so, loaded by ffmpeg.FFmpegManager; its
 * code is not in the repo and no registry serves it). Only the member the app's repair job calls:
 * VideoRepairJni.repairVideo hands the repair to the Java stand-in com.pelreza.lib_yrffmpeg.jni.Mp4Repair, which
 * rebuilds the damaged recording with MediaExtractor/MediaMuxer. FFmpegJni's members have no code here, so calling
 * them fails with UnsatisfiedLinkError as before. tools/native-stubs.sh builds it (with gcc, for the machine's own
 * architecture) into target/native.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_pelreza_lib_1yrffmpeg_jni_VideoRepairJni_repairVideo(
        JNIEnv *env, jclass caller, jstring referencePath, jstring damagedPath, jstring outputPath) {
    jclass repair = (*env)->FindClass(env, "com/pelreza/lib_yrffmpeg/jni/Mp4Repair");
    if (repair == NULL) return -1;
    jmethodID method = (*env)->GetStaticMethodID(env, repair, "repair",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I");
    if (method == NULL) return -1;
    /* an exception thrown by the repair stays pending and reaches the Java caller */
    return (*env)->CallStaticIntMethod(env, repair, method, referencePath, damagedPath, outputPath);
}
