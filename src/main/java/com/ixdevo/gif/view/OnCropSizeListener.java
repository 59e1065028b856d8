package com.ixdevo.gif.view;

/**
 * 大小变化监听器
 */
public interface OnCropSizeListener {

    /**
     * 大小变化
     */
    void onSizeChanged(int width, int height);

    /**
     * 重置
     */
    void onReset();

}
