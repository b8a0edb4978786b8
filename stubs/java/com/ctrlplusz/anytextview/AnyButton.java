// Stand-in for the AnyTextView library (not served by any registry): a plain Button.
package com.ctrlplusz.anytextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AnyButton extends Button {
    public AnyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
