// Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), which no registry serves.
// A plain view: the ad service is not rebuilt, so loading an ad shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads nothing here, unlike Google Mobile Ads, whose loadAd requests an ad and shows it.
     */
    public void loadAd(AdRequest adRequest) {
    }

    /** No ad ever shows, so the banner takes no height (a plain View would fill what its parent offers). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }
}
