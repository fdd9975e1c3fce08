/*
 * Applies a font file from the app's assets, named by the customfont XML attribute, as the
 * typeface of a TextView. Only the two constructors that receive attributes read and apply it, and
 * they skip this in edit mode, so layout previews keep the default font. The single-argument
 * constructor leaves the default typeface.
 */
package brivovan.mauritiusradio.ui.ui_component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import brivovan.mauritiusradio.feature.R;

public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled right after the one string is read, and before init uses it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customfont);
        String ttfname = array.getString(R.styleable.customfont_customfont);
        array.recycle();
        if (!isInEditMode()) {
            init(ttfname);
        }
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.customfont);
        String ttfname = array.getString(R.styleable.customfont_customfont);
        array.recycle();
        if (!isInEditMode()) {
            init(ttfname);
        }
    }

    private void init(String ttfname) {
        // ttfname is a path relative to the assets folder.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), ttfname));
    }
}
