/*
 * Stand-in for the AdMob SDK's AdView, which no registry serves here; no ad service is reached.
 * It is a plain view from the layout that shows the word "Ad" once an ad is loaded.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the request and sets the text at once, whereas the SDK fetches the ad
     * asynchronously.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
    }
}
