/*
 * Stand-in for the native part of the Symevo collection SDK (libsymevo.so, loaded by com.symevo.Symevo; no registry
 * serves it). Only the members the app calls. With no recognition model loaded the engine has nothing to run: init,
 * startWork and the state updates are taken and dropped, the recognition big version is 0, the service state is
 * empty and no traffic or time is consumed. tools/native-stubs.sh builds it into target/native.
 */
#include <jni.h>

#define SYMEVO(name) JNICALL Java_com_symevo_Symevo_##name

JNIEXPORT void SYMEVO(init)(JNIEnv *env, jobject self, jint width, jint height, jstring soDir, jstring cacheDir,
        jstring pvuid, jstring imsi, jstring model, jstring pluginVer, jstring startUrl, jstring yuvUploadUrl,
        jstring photoUploadUrl, jstring recognitionResultUrl, jstring uploadLogReqUrl, jstring uploadLogUrl, jint affin) {
}

JNIEXPORT void SYMEVO(startWork)(JNIEnv *env, jobject self, jboolean photograph) {
}

JNIEXPORT void SYMEVO(setRegisterSteadyTime)(JNIEnv *env, jobject self) {
}

JNIEXPORT jstring SYMEVO(getServiceState)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void SYMEVO(notifyTimeTick)(JNIEnv *env, jobject self) {
}

JNIEXPORT void SYMEVO(supportYuvInterface)(JNIEnv *env, jobject self, jboolean support) {
}

JNIEXPORT void SYMEVO(updateGps)(JNIEnv *env, jobject self, jdouble wgsLat, jdouble wgsLon, jlong utcTime,
        jlong gpsTime, jint satellites, jfloat mph, jfloat accuracy, jfloat speed, jint status, jfloat bearing,
        jdouble heading, jdouble latitude, jlong altitude, jfloat locationType, jint year, jint month, jint day,
        jint hour, jfloat val, jstring mobs) {
}

JNIEXPORT void SYMEVO(notifySdCardMounted)(JNIEnv *env, jobject self) {
}

JNIEXPORT jint SYMEVO(getRecognitonBigVersion)(JNIEnv *env, jobject self) {
    return 0;
}

JNIEXPORT jstring SYMEVO(getTimeConsume)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT void SYMEVO(setFlowSize)(JNIEnv *env, jobject self, jboolean mobileData, jint intfcCache, jint intfcByWifi) {
}

JNIEXPORT void SYMEVO(setNetStatus)(JNIEnv *env, jobject self, jint netstatus) {
}

JNIEXPORT void SYMEVO(startPerformAvoid)(JNIEnv *env, jobject self) {
}
