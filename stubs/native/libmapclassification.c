/*
 * Stand-in for the native part of the Baidu map-element classification SDK (libmapclassification_android.so,
 * loaded by app.recognize.BaiduDetector; no registry serves it). Only the members the app calls: the logger and the
 * proxy's life cycle. Without the SDK's model and licence an engine cannot start, so init answers LICENSE_ERR as the
 * SDK does with no valid licence, there is no model version and the algorithm id is 0. processOther has no code
 * here (the app never calls it on an engine that failed to start). tools/native-stubs.sh builds it into target/native.
 */
#include <jni.h>

#define PROXY "com/baidu/vis/mapclassification/MapclassificationInterface$CppProxy"

static jobject status(JNIEnv *env, const char *name) {
    jclass type = (*env)->FindClass(env, "com/baidu/vis/mapclassification/StatusCode");
    jfieldID field = (*env)->GetStaticFieldID(env, type, name, "Lcom/baidu/vis/mapclassification/StatusCode;");
    return (*env)->GetStaticObjectField(env, type, field);
}

JNIEXPORT void JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_setLogger(
        JNIEnv *env, jclass caller, jobject level, jstring tag, jboolean enable) {
}

JNIEXPORT jint JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_getAlgorithmId(
        JNIEnv *env, jclass caller) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_getModelVersion(
        JNIEnv *env, jclass caller) {
    return NULL;
}

/* a proxy whose handle stands for an engine that was never loaded */
JNIEXPORT jobject JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_create(
        JNIEnv *env, jclass caller) {
    jclass proxy = (*env)->FindClass(env, PROXY);
    jmethodID constructor = (*env)->GetMethodID(env, proxy, "<init>", "(J)V");
    return (*env)->NewObject(env, proxy, constructor, (jlong) 1);
}

JNIEXPORT jobject JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_native_1init(
        JNIEnv *env, jobject self, jlong ref, jstring confDir) {
    return status(env, "LICENSE_ERR");
}

JNIEXPORT jobject JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_native_1uninit(
        JNIEnv *env, jobject self, jlong ref) {
    return status(env, "UNINITIALIZED");
}

JNIEXPORT void JNICALL Java_com_baidu_vis_mapclassification_MapclassificationInterface_00024CppProxy_nativeDestroy(
        JNIEnv *env, jobject self, jlong ref) {
}
