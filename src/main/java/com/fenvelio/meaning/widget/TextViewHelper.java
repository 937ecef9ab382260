package com.fenvelio.meaning.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.fenvelio.meaning.R;

@SuppressWarnings({"PMD.ModifiedCyclomaticComplexity", "PMD.StdCyclomaticComplexity", "PMD.CyclomaticComplexity"})
public class TextViewHelper {

    // Applies the DTextView XML attributes, which are compound drawables and a font code.
    // Attributes are read by index, so the indices must follow the styleable's attribute order.
    static void setTypeface(Context context, TextView textView, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DTextView);

        Drawable drawableStart = null;
        Drawable drawableEnd = null;
        Drawable drawableBottom = null;
        Drawable drawableTop = null;

        // attribute indices within DTextView: 0 bottom, 1 start, 2 end, 3 font type, 5 top
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableStart = typedArray.getDrawable(1);
            drawableEnd = typedArray.getDrawable(2);
            drawableBottom = typedArray.getDrawable(0);
            drawableTop = typedArray.getDrawable(5);
        } else {
            // Before Lollipop, drawables are loaded by resource id through AppCompatResources; -1
            // marks an absent attribute.
            int drawableStartId = typedArray.getResourceId(1, -1);
            int drawableEndId = typedArray.getResourceId(2, -1);
            int drawableBottomId = typedArray.getResourceId(0, -1);
            int drawableTopId = typedArray.getResourceId(5, -1);
            if (drawableStartId != -1)
                drawableStart = AppCompatResources.getDrawable(context, drawableStartId);
            if (drawableEndId != -1)
                drawableEnd = AppCompatResources.getDrawable(context, drawableEndId);
            if (drawableBottomId != -1)
                drawableBottom = AppCompatResources.getDrawable(context, drawableBottomId);
            if (drawableTopId != -1)
                drawableTop = AppCompatResources.getDrawable(context, drawableTopId);
        }
        // The font code defaults to 1, which fontName maps to Exo2 Regular.
        int fontValue = typedArray.getInt(3, 1);

        Typeface tf = FontUtils.fontName(context, fontValue);
        // Drawables are set only when at least one is given, so a view without these attributes
        // keeps any drawables it already has.
        if (drawableStart != null || drawableTop != null || drawableEnd != null || drawableBottom != null)
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
        textView.setTypeface(tf);

        // Recycle last; the array must not be read after this.
        typedArray.recycle();
    }
}
