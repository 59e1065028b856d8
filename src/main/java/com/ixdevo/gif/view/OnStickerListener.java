package com.ixdevo.gif.view;

/**
 * 贴纸监听器
 */
public interface OnStickerListener {

    /**
     * Each sticker callback receives the StickerView concerned.
     */
    void onStickerSelected(StickerView dstStickerView);

    void onStickerDeleted(StickerView dstStickerView);

    /**
     * 点击在画板上
     */
    void onCanvasTouched();

}
