/*
 * Holds one detected box as passed in, without checks: a float top-left corner, width and height,
 * a float detection score, an integer target type, and a classification score. toString prints
 * every field, which makes it useful in logs.
 */
package com.baidu.vis.mapclassification;

public final class Rectangle {
    final float mX; // 左上角x坐标
    final float mY; // 左上角y坐标
    final float mW; // 矩形框宽
    final float mH; // 矩形框高
    final float mDetScore; // 检测分数
    final int mType; // 检测目标类型
    /**
     * Unlike the float detection score, the classification score is a String, so a caller that
     * needs a number must parse it itself.
     */
    final String mClsScore; // 分类分数

    public Rectangle(float x, float y, float w, float h, float det_score, int type, String cls_score) {
        this.mX = x;
        this.mY = y;
        this.mW = w;
        this.mH = h;
        this.mDetScore = det_score;
        this.mType = type;
        this.mClsScore = cls_score;
    }

    public String getClsScore() {
        return mClsScore;
    }

    public float getDetScore() {
        return mDetScore;
    }

    public float getH() {
        return mH;
    }

    public int getType() {
        return mType;
    }

    public float getW() {
        return mW;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    @Override
    public String toString() {
        return "Rectangle{"
                + "mX="
                + mX
                + ","
                + "mY="
                + mY
                + ","
                + "mW="
                + mW
                + ","
                + "mH="
                + mH
                + ","
                + "mDetScore="
                + mDetScore
                + ","
                + "mType="
                + mType
                + ","
                + "mClsScore="
                + mClsScore
                + "}";
    }
}
