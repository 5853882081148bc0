/*
 * Applies a font file from the app's assets to the text it covers. The Typeface is loaded once in
 * the constructor and reused for every measure and draw call.
 */
package com.solbetia.myanmarEstate;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws its text in a font from assets/fonts/, such as "msbold.ttf".
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Context context, String typefaceName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + typefaceName);
    }

    /**
     * Measuring with the same font that draws keeps line widths and line breaks matching the drawn
     * glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
