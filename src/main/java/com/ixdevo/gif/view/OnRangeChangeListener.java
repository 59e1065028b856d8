/*
 * Receives a Number value through two callbacks, onRangeChanged and onRangeFinished.
 */
package com.ixdevo.gif.view;

/**
 * 范围变化了改变监听器
 */
public interface OnRangeChangeListener {
    void onRangeChanged(Number value);
    void onRangeFinished(Number value);
}
