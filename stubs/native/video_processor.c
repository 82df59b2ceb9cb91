/*
 * Stand-in for the video-processor library's native part (libvideo_processor.so), the JNI half: the native methods of
 * com.pelreza.lib_video_processor.MotionDetector and YuvUtil bind here, and each calls its Java counterpart in
 * common.VideoProcessor, which does the work. tools/native-stubs.sh builds it into target/native; NativeLoader loads it.
 */
#include <jni.h>

#define VP "common/VideoProcessor"

static jclass processor(JNIEnv *env) { return (*env)->FindClass(env, VP); }

static jmethodID method(JNIEnv *env, jclass cls, const char *name, const char *sig) {
    return (*env)->GetStaticMethodID(env, cls, name, sig);
}

static jfieldID ptr_field(JNIEnv *env, jobject thiz) {
    return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, thiz), "ptr", "J");
}

static jlong handle(JNIEnv *env, jobject thiz) { return (*env)->GetLongField(env, thiz, ptr_field(env, thiz)); }

/* ---- MotionDetector */

JNIEXPORT jlong JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1init(
        JNIEnv *env, jobject thiz, jint width, jint height, jobjectArray points) {
    jclass cls = processor(env);
    jlong h = (*env)->CallStaticLongMethod(env, cls, method(env, cls, "motionInit",
            "(II[[Lcom/pelreza/lib_video_processor/DiffPoint;)J"), width, height, points);
    if ((*env)->ExceptionCheck(env)) return -1;
    (*env)->SetLongField(env, thiz, ptr_field(env, thiz), h);
    return h;
}

JNIEXPORT jboolean JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1diff(JNIEnv *env, jobject thiz) {
    jclass cls = processor(env);
    return (*env)->CallStaticBooleanMethod(env, cls, method(env, cls, "motionDiff", "(J)Z"), handle(env, thiz));
}

JNIEXPORT jobjectArray JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1get_1diff_1rect(
        JNIEnv *env, jobject thiz) {
    jclass cls = processor(env);
    return (jobjectArray) (*env)->CallStaticObjectMethod(env, cls, method(env, cls, "motionRects",
            "(J)[Lcom/pelreza/lib_video_processor/DiffRect;"), handle(env, thiz));
}

JNIEXPORT void JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1enqueue(
        JNIEnv *env, jobject thiz, jbyteArray data) {
    jclass cls = processor(env);
    (*env)->CallStaticVoidMethod(env, cls, method(env, cls, "motionEnqueue", "(J[B)V"), handle(env, thiz), data);
}

JNIEXPORT void JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1release(JNIEnv *env, jobject thiz) {
    jclass cls = processor(env);
    (*env)->CallStaticVoidMethod(env, cls, method(env, cls, "motionRelease", "(J)V"), handle(env, thiz));
}

JNIEXPORT void JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1config(
        JNIEnv *env, jobject thiz, jint level, jint flag) {
    jclass cls = processor(env);
    (*env)->CallStaticVoidMethod(env, cls, method(env, cls, "motionConfig", "(JII)V"), handle(env, thiz), level, flag);
}

JNIEXPORT void JNICALL Java_com_pelreza_lib_1video_1processor_MotionDetector_native_1render(
        JNIEnv *env, jobject thiz, jbyteArray data) {
    jclass cls = processor(env);
    (*env)->CallStaticVoidMethod(env, cls, method(env, cls, "motionRender", "(J[B)V"), handle(env, thiz), data);
}

/* ---- YuvUtil */

JNIEXPORT jint JNICALL Java_com_pelreza_lib_1video_1processor_YuvUtil_native_1nv12_1to_1argb(JNIEnv *env, jclass c,
        jbyteArray nv12, jint w, jint h, jbyteArray argb, jint x, jint y, jint dw, jint dh) {
    jclass cls = processor(env);
    return (*env)->CallStaticIntMethod(env, cls, method(env, cls, "nv12ToArgb", "([BII[BIIII)I"),
            nv12, w, h, argb, x, y, dw, dh);
}

JNIEXPORT jint JNICALL Java_com_pelreza_lib_1video_1processor_YuvUtil_native_1nv21_1to_1nv12(JNIEnv *env, jclass c,
        jbyteArray nv21, jint w, jint h, jbyteArray nv12, jint dw, jint dh, jint filter) {
    jclass cls = processor(env);
    return (*env)->CallStaticIntMethod(env, cls, method(env, cls, "nv21ToNv12", "([BII[BIII)I"),
            nv21, w, h, nv12, dw, dh, filter);
}

JNIEXPORT jint JNICALL Java_com_pelreza_lib_1video_1processor_YuvUtil_native_1argb_1to_1nv12(JNIEnv *env, jclass c,
        jbyteArray argb, jint w, jint h, jbyteArray nv12) {
    jclass cls = processor(env);
    return (*env)->CallStaticIntMethod(env, cls, method(env, cls, "argbToNv12", "([BII[B)I"), argb, w, h, nv12);
}

JNIEXPORT jint JNICALL Java_com_pelreza_lib_1video_1processor_YuvUtil_native_1scale_1argb(JNIEnv *env, jclass c,
        jbyteArray src, jint w, jint h, jbyteArray dst, jint dw, jint dh, jint filter) {
    jclass cls = processor(env);
    return (*env)->CallStaticIntMethod(env, cls, method(env, cls, "scaleArgb", "([BII[BIII)I"),
            src, w, h, dst, dw, dh, filter);
}

JNIEXPORT jboolean JNICALL Java_com_pelreza_lib_1video_1processor_YuvUtil_native_1nv12_1to_1jpeg(JNIEnv *env, jclass c,
        jbyteArray nv12, jint w, jint h, jstring output, jint quality, jint dw, jint dh) {
    jclass cls = processor(env);
    return (*env)->CallStaticBooleanMethod(env, cls, method(env, cls, "nv12ToJpeg", "([BIILjava/lang/String;III)Z"),
            nv12, w, h, output, quality, dw, dh);
}
