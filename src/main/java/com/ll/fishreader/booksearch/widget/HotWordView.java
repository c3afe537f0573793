/*
 * Compound view showing one hot search word with an icon next to it. Its layout is inflated into
 * itself at construction, and the getters and setters act directly on the inner icon and text
 * views.
 */
package com.ll.fishreader.booksearch.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.freereader4.R;

public class HotWordView extends ConstraintLayout {
    private ImageView iconView;
    private TextView textView;

    public HotWordView(Context context) {
        this(context, null);
    }

    public HotWordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotWordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Passing this as the root attaches the inflated children directly to this layout.
        inflate(context, R.layout.widget_search_hot_word, this);

        initViews(context);
    }

    /**
     * Must run after inflate, since the ids are looked up among the children just added.
     */
    private void initViews(Context context) {
        iconView = (ImageView) findViewById(R.id.widget_search_hot_word_icon);
        textView = (TextView) findViewById(R.id.widget_search_hot_word_text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Takes a drawable resource id, not a Drawable.
     */
    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }
}
