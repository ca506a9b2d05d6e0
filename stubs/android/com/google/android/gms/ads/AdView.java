// Stand-in for the ad service's banner view (not served here, and not rebuilt): a plain grey bar
// that layouts can hold. It loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    // No ad service: nothing is loaded.
    public void loadAd(AdRequest adRequest) {
    }
}
