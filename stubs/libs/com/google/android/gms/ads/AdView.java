/*
 * Stand-in for the ads library's banner view (com.google.android.gms:play-services-ads), which
 * no registry here serves and which is an ad service this project does not rebuild. It is an
 * empty view: it shows no ad and loads nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    // Without an ad a banner takes no room (a plain View would fill its wrap_content parent).
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
