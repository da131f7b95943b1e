/*
 * Stand-in for WhirlyGlobe-Maply (a renderer): only the members that this app calls. It draws
 * nothing; it keeps what is put on the globe so that it can be read back.
 */
package com.mousebird.maply;

import android.graphics.Typeface;

public class LabelInfo {
    public static final int LayoutAbove = 1;

    private float fontSize;
    private int textColor;
    private Typeface typeface;
    private int layoutPlacement;
    private int outlineColor;
    private float outlineSize;

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setLayoutPlacement(int layoutPlacement) {
        this.layoutPlacement = layoutPlacement;
    }

    public void setOutlineColor(int outlineColor) {
        this.outlineColor = outlineColor;
    }

    public void setOutlineSize(float outlineSize) {
        this.outlineSize = outlineSize;
    }
}
