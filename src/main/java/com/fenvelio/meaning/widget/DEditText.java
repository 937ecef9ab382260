/*
 * Only the two-argument constructor exists, so the view can be inflated from XML but not created
 * with a context alone.
 */
package com.fenvelio.meaning.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that applies the DTextView attributes (font code and compound drawables) through
 * TextViewHelper.
 */
public class DEditText extends EditText {

    public DEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewHelper.setTypeface(context, this, attrs);
    }
}
