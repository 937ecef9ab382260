/*
 * Reads the DTextView attributes from a view's XML, loads up to four compound drawables and a font
 * code, and applies them to the given TextView. The font code is resolved through
 * FontUtils.fontName, which holds the code-to-font mapping.
 */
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
    static void setTypeface(Context context, TextView textView, AttributeSet attrs) {
        // The TypedArray must be recycled once all attributes are read, which happens at the end.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DTextView);

        Drawable drawableStart = null;
        Drawable drawableEnd = null;
        Drawable drawableBottom = null;
        Drawable drawableTop = null;

        // From API 21 TypedArray can load the drawables directly; older versions read resource ids
        // and load through AppCompatResources, which can also inflate vector drawables there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawableStart = typedArray.getDrawable(R.styleable.DTextView_dtStartDrawable);
            drawableEnd = typedArray.getDrawable(R.styleable.DTextView_dtEndDrawable);
            drawableBottom = typedArray.getDrawable(R.styleable.DTextView_dtBottomDrawable);
            drawableTop = typedArray.getDrawable(R.styleable.DTextView_dtTopDrawable);
        } else {
            // -1 marks an absent attribute, so that side's drawable stays null.
            int drawableStartId = typedArray.getResourceId(R.styleable.DTextView_dtStartDrawable, -1);
            int drawableEndId = typedArray.getResourceId(R.styleable.DTextView_dtEndDrawable, -1);
            int drawableBottomId = typedArray.getResourceId(R.styleable.DTextView_dtBottomDrawable, -1);
            int drawableTopId = typedArray.getResourceId(R.styleable.DTextView_dtTopDrawable, -1);
            if (drawableStartId != -1)
                drawableStart = AppCompatResources.getDrawable(context, drawableStartId);
            if (drawableEndId != -1)
                drawableEnd = AppCompatResources.getDrawable(context, drawableEndId);
            if (drawableBottomId != -1)
                drawableBottom = AppCompatResources.getDrawable(context, drawableBottomId);
            if (drawableTopId != -1)
                drawableTop = AppCompatResources.getDrawable(context, drawableTopId);
        }
        // A missing dtFont yields 1, the Exo2 regular face; codes outside 1 to 5 also fall to that
        // face through fontName's default branch.
        int fontValue = typedArray.getInt(R.styleable.DTextView_dtFont, 1);

        Typeface tf = FontUtils.fontName(context, fontValue);
        // Drawables are set only if at least one is given, so a view without dt drawable
        // attributes keeps any compound drawables it already has instead of having them cleared by
        // four nulls.
        if (drawableStart != null || drawableTop != null || drawableEnd != null || drawableBottom != null)
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
        textView.setTypeface(tf);

        // Recycling comes after the last read, since the array must not be used once returned.
        typedArray.recycle();
    }
}
