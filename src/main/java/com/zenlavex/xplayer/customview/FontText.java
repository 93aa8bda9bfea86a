package com.zenlavex.xplayer.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the video rows, built by the layout inflater.
 */
public class FontText extends AppCompatTextView {

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
