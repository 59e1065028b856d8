/*
 * Turns touches on the floating chat head into drags, taps, a long press and removal. ACTION_DOWN
 * saves the finger and window start points and posts ShowRemoveViewRunnable to run 600 ms later.
 * ACTION_MOVE moves the head by the finger's offset and, once that runnable has set longPressed,
 * checks the remove zone near the bottom centre. ACTION_UP cancels the pending runnable, then
 * either calls shutdown when released in the remove zone, or starts recording on a short still
 * tap, clamps the head vertically and snaps it to the nearer side.
 */
package com.ixdevo.gif.ui.record;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

final class ChatHeadTouchListener implements View.OnTouchListener {
    final OverlayController overlay;
    /**
     * Times of the last press and release in ms; a difference under 300 marks a tap.
     */
    long downTime, upTime;
    /**
     * longPressed is set by ShowRemoveViewRunnable and cleared on release; inRemoveZone records
     * whether the last move was inside the remove target, which decides what ACTION_UP does.
     */
    boolean longPressed, inRemoveZone;
    Handler handler;
    Runnable longPressRunnable;
    /**
     * The remove icon's size as read at press time, used to restore it after it is enlarged by 1.5
     * and to size the remove zone.
     */
    int removeIconWidth, removeIconHeight;

    ChatHeadTouchListener(OverlayController overlay) {
        this.overlay = overlay;
        downTime = upTime = 0;
        longPressed = inRemoveZone = false;
        removeIconWidth = removeIconHeight = 0;
        handler = new Handler();
        longPressRunnable = new ShowRemoveViewRunnable(this);
    }

    @Override public final boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                // If the finger is still down after 600 ms the runnable shows the remove target;
                // ACTION_UP cancels it, so a shorter press never shows it.
                handler.postDelayed(longPressRunnable, 600);
                removeIconWidth = overlay.removeIcon.getLayoutParams().width;
                removeIconHeight = overlay.removeIcon.getLayoutParams().height;
                // Finger and window start points; every move and the release place the head at
                // start plus finger offset.
                overlay.touchX = rawX;
                overlay.touchY = rawY;
                overlay.startX = overlay.chatHeadParams.x;
                overlay.startY = overlay.chatHeadParams.y;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                longPressed = false;
                int offsetX;
                int offsetY;
                overlay.removeView.setVisibility(View.GONE);
                // Restoring the icon size matters because ACTION_DOWN reads it as the base size;
                // left enlarged, the next zone and enlargement would grow by 1.5 again.
                overlay.removeIcon.getLayoutParams().height = removeIconHeight;
                overlay.removeIcon.getLayoutParams().width = removeIconWidth;
                handler.removeCallbacks(longPressRunnable);
                // Releasing inside the remove zone stops the service and skips the snap.
                if (inRemoveZone) {
                    overlay.listener.shutdown();
                    inRemoveZone = false;
                    return true;
                }
                offsetX = rawX - overlay.touchX;
                offsetY = rawY - overlay.touchY;
                // A tap moves under 5 px on each axis and ends within 300 ms, e.g. down at 1000 ms
                // and up at 1250 ms with a 3 px drift. The head still snaps to a side below.
                if (Math.abs(offsetX) < 5 && Math.abs(offsetY) < 5) {
                    upTime = System.currentTimeMillis();
                    if ((upTime - downTime) < 300) overlay.listener.startRecording();
                }
                int y = overlay.startY + offsetY;
                int topLimit = y;
                int bottomLimit = (overlay.chatHead.getHeight() + overlay.getBottomMargin() + topLimit);
                // Keeps the head on screen above the bottom margin: with screen height 1920, head
                // 168 and margin 66, any y above 1686 becomes 1686, and a negative y becomes 0.
                if (topLimit < 0) y = 0;
                else if (bottomLimit > overlay.screenSize.y) y = (overlay.screenSize.y - (overlay.getBottomMargin() + overlay.chatHead.getHeight()));
                overlay.chatHeadParams.y = y;
                inRemoveZone = false;
                // A release on the left half (rawX at most width/2) snaps left, otherwise right;
                // on a 1080 px screen rawX 540 goes left with distance 540.
                if (rawX <= overlay.screenSize.x / 2) {
                    int x_dest = overlay.screenSize.x - rawX;
                    new SnapLeftTimer(overlay, x_dest).start();
                } else new SnapRightTimer(overlay, rawX).start();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                int x_diff = rawX - overlay.touchX;
                int y_diff = rawY - overlay.touchY;
                int x_new = overlay.startX + x_diff;
                int y_new = overlay.startY + y_diff;
                if (longPressed) {
                    // The zone spans 1.5 icon widths each side of the centre line and the bottom
                    // 1.5 icon heights; a 100 px icon on a 1080x1920 screen gives x 390 to 690 and
                    // y from 1770.
                    int left = overlay.screenSize.x / 2 - (int)(removeIconWidth*1.5);
                    int right = overlay.screenSize.x / 2 + (int)(removeIconWidth*1.5);
                    int bottom = overlay.screenSize.y - (int)(removeIconHeight*1.5);
                    if (rawX >= left && rawX <= right && rawY >= bottom) {
                        inRemoveZone = true;
                        int removeViewX = (int) ((overlay.screenSize.x - (removeIconHeight*1.5))/2);
                        int removeViewY = (int) (overlay.screenSize.y - ((removeIconWidth*1.5) + overlay.getBottomMargin()));
                        // The icon is enlarged only while it still has its base height, so staying
                        // in the zone does not grow it again on each move.
                        if (overlay.removeIcon.getLayoutParams().height == removeIconHeight) {
                            overlay.removeIcon.getLayoutParams().height = (int) (removeIconHeight*1.5);
                            overlay.removeIcon.getLayoutParams().width = (int) (removeIconWidth*1.5);
                            overlay.removeParams.x = removeViewX;
                            overlay.removeParams.y = removeViewY;
                            overlay.updateViewLayout(overlay.removeView, overlay.removeParams);
                        }
                        // The head is centred over the remove view by half the difference of their
                        // sizes.
                        overlay.chatHeadParams.x = removeViewX + (Math.abs(overlay.removeView.getWidth() - overlay.chatHead.getWidth())/2);
                        overlay.chatHeadParams.y = removeViewY + (Math.abs(overlay.removeView.getHeight() - overlay.chatHead.getHeight())/2);
                        overlay.updateViewLayout(overlay.chatHead, overlay.chatHeadParams);
                        return true;
                    } else {
                        // Leaving the zone restores the icon size and puts the remove view back at
                        // its bottom-centre spot.
                        inRemoveZone = false;
                        overlay.removeIcon.getLayoutParams().height = removeIconHeight;
                        overlay.removeIcon.getLayoutParams().width = removeIconWidth;
                        int x = (overlay.screenSize.x - overlay.removeView.getWidth()) / 2;
                        int y = overlay.screenSize.y - (overlay.removeView.getHeight() + overlay.getBottomMargin());
                        overlay.removeParams.x = x;
                        overlay.removeParams.y = y;
                        overlay.updateViewLayout(overlay.removeView, overlay.removeParams);
                    }
                }
                // Outside the zone, or before a long press, the head follows the finger freely.
                overlay.chatHeadParams.x = x_new;
                overlay.chatHeadParams.y = y_new;
                overlay.updateViewLayout(overlay.chatHead, overlay.chatHeadParams);
                break;
            default:
                break;
        }
        return true;
    }
}
