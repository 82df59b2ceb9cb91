/*
 * Declares one callback that receives two change flags and a millisecond delay.
 */
package app.keepalive;

/**
 * 返回模型更新结果
 * */

public interface ModelCallback {

    public void onResult(boolean sdChanged, boolean hdChanged, long delayMs);

}
