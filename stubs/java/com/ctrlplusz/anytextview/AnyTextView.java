// Stand-in for the AnyTextView library (not served by any registry): a plain TextView.
package com.ctrlplusz.anytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnyTextView extends TextView {
    public AnyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
