/*
 * Forwards log settings to the native layer. The ModelApi is cast to RecognizerBase, so any other
 * implementation throws ClassCastException, and the enum's numeric value and the callback are
 * passed on.
 */
package com.tencent.haina.libmodelsdk;

import androidx.annotation.Keep;

import com.tencent.haina.libmodelsdk.model.LogLevel;

import app.recognition.RecognizerBase;

@Keep
public class ModelApiHelper {
    /**
     * 配置底层动态库内部日志等级，输出位置
     */
    public static void configLog(ModelApi recognizer, LogLevel logLevel, LogCallback callback) {
        ((RecognizerBase) recognizer).modelJni.configLog(logLevel.value, callback);
    }

    /**
     * 底层日志回调接口
     */
    @Keep
    public interface LogCallback {
        void onLog(String log);
    }
}
