package com.ixdevo.gif.view;

/**
 * 贴纸监听器
 */
public interface OnStickerListener {

    /**
     * Each sticker callback receives the StickerView concerned.
     */
    void onStickerSelected(StickerView dstStickerView);

    void onTopUpTouched(StickerView dstStickerView);

    /**
     * The sticker's delete handle was touched.
     */
    void onDeleteTouched();

}
