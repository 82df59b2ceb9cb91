/*
 * Declares the native entry points of model-jni-lib, which loads once when the class initializes;
 * a load failure caught as an Exception is logged under the tag j-rec-model. Setup, recognition,
 * release and log configuration return int codes or nothing, and both recognition calls take a
 * caller-owned RecResult along with the image.
 */
package com.tencent.haina.libmodelsdk;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.haina.libmodelsdk.model.InitSettings;
import com.tencent.haina.libmodelsdk.model.RecResult;

/**
 * 模型SDK的JNI操作
 */
public class ModelJni {
  static {
    try {
      System.loadLibrary("model-jni-lib");
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("j-rec-model", "load model-jni-lib.so error." + e.getMessage());
    }
  }

  public native int init(String path, InitSettings initSettings);

  public native int recognizeYUV(byte[] bytes, int width, int height, int yuvFormat, RecResult resultBean);

  public native String getActiveModelSymbol();

  public native int recognize(Bitmap bitmap, RecResult recResult);

  public native int destroy();

  public native void configLog(int level, ModelApiHelper.LogCallback logCallback);
}
