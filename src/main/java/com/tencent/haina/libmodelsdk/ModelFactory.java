/*
 * Lazily creates one shared ModelRecognizer, kept in that class's static instance field, using
 * double-checked locking on the ModelRecognizer class, so every call returns the same object.
 */
package com.tencent.haina.libmodelsdk;

import android.content.Context;

import androidx.annotation.Keep;

import app.recognition.ModelRecognizer;

@Keep
public class ModelFactory {
  /**
   * 构造一个模型对象，该模型对象可以进行模型文件的相关操作
   *
   * @return 返回一个可以进行模型文件相关操作的对象
   */
  public static ModelApi getModelApi(Context context) {
    if (ModelRecognizer.instance == null) {
      synchronized (ModelRecognizer.class) {
        if (ModelRecognizer.instance == null) {
          ModelRecognizer.instance = new ModelRecognizer();
        }
      }
    }
    return ModelRecognizer.instance;
  }
}
