/*
 * Inflates a fixed row layout into this LinearLayout and sets its title once, at construction,
 * from the settingTitle XML attribute. It keeps the tips TextView so callers can change that text
 * later through setTipsText.
 */
package com.ll.fishreader.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.freereader4.R;

/**
 * A settings row: its title (attribute settingTitle), a tips text on the right and an arrow.
 */
public class CommonSettingItem extends LinearLayout {

    private final TextView tipsView;

    public CommonSettingItem(Context context) {
        this(context, null);
    }

    public CommonSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.widget_common_setting_item, this);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonSettingItem);
        ((TextView) findViewById(R.id.common_setting_item_title)).setText(a.getString(R.styleable.CommonSettingItem_settingTitle));
        // Releases the styled attributes after the title is read; the TypedArray must not be used
        // after this.
        a.recycle();
        tipsView = findViewById(R.id.common_setting_item_tips);
    }

    public void setTipsText(String tips) {
        tipsView.setText(tips);
    }
}
