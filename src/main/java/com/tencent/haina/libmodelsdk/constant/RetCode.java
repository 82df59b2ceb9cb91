/*
 * Integer status codes for the model SDK. Zero means success and every other code is negative,
 * grouped by phase: initialization from -1000 to -1052, recognition from -1100 to -1152, YUV
 * conversion at -1200 and -1201, and release at -1300. -501 marks an uninitialized model and
 * -65535 is the general error. Because these are plain ints rather than an enum, a new code must
 * not reuse an existing value.
 */
package com.tencent.haina.libmodelsdk.constant;

import androidx.annotation.Keep;

@Keep
public class RetCode {
  /**
   * 成功
   */
  public static final int SUCCESS = 0;

  /**
   * 错误
   */
  public static final int ERROR = -65535;

  /**
   * 模型未初始化
   */
  public static final int MODEL_NOT_INIT = -501;

  /**
   * 模型初始化异常
   */
  public static final int INIT_ERROR = -1000;

  /**
   * 模型初始化重复调用
   */
  public static final int INIT_DUPLICATED = -1001;

  /**
   * 模型加载时遇到错误
   */
  public static final int INIT_MODEL_ERROR = -1002;

  /**
   * 未进行过初始化
   */
  public static final int INIT_NOTHING = -1003;

  /**
   * 没有可写的存储路径
   */
  public static final int INIT_NO_WRITABLE_PATH = -1051;

  /**
   * 没有找到默认的模型文件
   */
  public static final int INIT_NO_MODEL_FILE = -1052;

  /**
   * 识别时发生异常
   */
  public static final int RECOGNIZE_ERROR = -1100;

  /**
   * 识别时输入的图片尺寸异常
   */
  public static final int RECOGNIZE_ILLEGAL_IMG_SIZE = -1101;

  /**
   * 识别时输入的图片为空
   */
  public static final int RECOGNIZE_NONE = -1102;

  /**
   * 释放模型时遇到异常
   */
  public static final int RELEASE_ERROR = -1300;

  /**
   * 在YUV to bitmap的转换过程中遇到问题
   */
  public static final int YUV_COVERT_ERROR = -1200;

  /**
   * 暂不支持YUV到bitmap的转换
   */
  public static final int YUV_COVERT_CODE_NOT_SUPPORT = -1201;

  /**
   * Bitmap到cv::mat的转换过程中遇到问题
   */
  public static final int RECOGNIZE_BITMAP_TO_MAT_ERROR = -1151;

  /**
   * jni对象转化异常
   */
  public static final int RECOGNIZE_JNI_REFLECT_ERROR = -1152;
}
