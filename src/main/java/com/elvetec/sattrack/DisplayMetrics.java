package com.elvetec.sattrack;

import android.app.Activity;

class DisplayMetrics {

    /**
     * The width of the activity's display in pixels.
     */
    static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
