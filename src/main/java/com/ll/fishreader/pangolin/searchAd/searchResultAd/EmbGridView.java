package com.ll.fishreader.pangolin.searchAd.searchResultAd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid embedded in a card: it takes the height of all its rows instead of scrolling.
 */
public class EmbGridView extends GridView {

    public EmbGridView(Context context) {
        super(context);
    }

    public EmbGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
