package com.fenvelio.meaning.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

@SuppressWarnings({"PMD.ModifiedCyclomaticComplexity", "PMD.StdCyclomaticComplexity", "PMD.CyclomaticComplexity"})
public class FontUtils {

    /**
     * setFont is used for set font of all recursive views of root view
     *
     * @param group    in which font is apply
     * @param typeface typeface which set font
     */
    public static void setFont(ViewGroup group, Typeface typeface) {
        int count = group.getChildCount();
        View v;
        // Recurses into child groups, so cost and stack depth grow with the view hierarchy. Views
        // that are neither text views nor groups are left unchanged.
        for (int i = 0; i < count; i++) {
            v = group.getChildAt(i);
            // EditText and Button extend TextView, so the TextView test alone decides the cast. A
            // TextView is never a ViewGroup, so it is not searched for children.
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView) v).setTypeface(typeface);
            } else if (v instanceof ViewGroup) {
                setFont((ViewGroup) v, typeface);
            }
        }
    }

    /**
     * setFont is used to set font in single View
     *
     * @param v        is input view in which you want to apply font
     * @param typeface typeface is font type which you want to apply into your font
     */
    public static void setFont(View v, Typeface typeface) {
        if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
            ((TextView) v).setTypeface(typeface);
        }

    }


    // Maps a font code to a bundled asset: 1 Regular, 2 SemiBold, 3 Bold, 4 and 5 Impact. Any
    // other code falls back to Regular. Each call loads the file again and throws a
    // RuntimeException if the asset path is missing.
    public static Typeface fontName(Context context, int typeNumber) {
        Typeface typeface;
        switch (typeNumber) {
            case 1:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.ttf");
                break;

            case 2:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-SemiBold.ttf");
                break;

            case 3:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Bold.ttf");
                break;

            case 4:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
                break;

            case 5:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
                break;

            default:
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.ttf");
        }
        return typeface;
    }

}
