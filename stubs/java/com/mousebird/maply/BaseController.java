/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

import android.view.View;

public class BaseController {
    private final View contentView;

    BaseController(View contentView) {
        this.contentView = contentView;
    }

    public View getContentView() {
        return contentView;
    }
}
