// Stand-in for AdMob's banner (see MobileAds): an empty view, since no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ads are served here, so the banner stays empty. */
    public void loadAd(AdRequest request) {
    }
}
