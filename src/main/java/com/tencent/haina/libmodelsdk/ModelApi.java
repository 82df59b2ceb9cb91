package com.tencent.haina.libmodelsdk;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.tencent.haina.libmodelsdk.model.InitSettings;
import com.tencent.haina.libmodelsdk.model.RecResult;

/**
 * 模型SDK的接口
 */
@Keep
public interface ModelApi {
  /**
   * 对模型文件进行初始化，不调用，则推理时无法调用模型文件
   * @param context 上下文，可使用ApplicationContext
   * @param initSettings 初始化时的配置
   * @return 初始化结果
   */
  int init(Context context, InitSettings initSettings);

  /**
   * 对YUV图片进行推理
   *
   * @param data 图片的bytes数据
   * @param width 图片的宽度
   * @param height 图片的高度
   * @param format 图片的格式，int型，请参考android.graphics.ImageFormat
   * @param recResult 用以输出结果的对象
   * @return 对图片进行推理的结果，请参考RetCode
   */
  int recognize(final byte[] data, int width, int height, int format, RecResult recResult);

  /**
   * 对bitmap图片进行推理
   *
   * @param bitmap 要推理的bitmap图片
   * @param recResult 用以输出结果的对象
   * @return 对图片进行推理的结果，请参考RetCode
   */
  int recognize(final Bitmap bitmap, RecResult recResult);

  /**
   * 获取该推理模块的版本号
   * @return 推理模块的版本号
   */
  String getVersionName();

  /**
   * 释放推理模块
   */
  int release();
}
