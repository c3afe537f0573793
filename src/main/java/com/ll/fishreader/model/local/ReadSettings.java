/*
 * Keeps each reader preference under its own key in a private SharedPreferences file, reached
 * through a lazily created singleton. Every getter returns a fixed default while its key has never
 * been written. Every setter writes with apply(), so later getters see the new value at once while
 * the disk write happens in the background. Enum settings are stored by constant name and read
 * back with valueOf.
 */
package com.ll.fishreader.model.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.ll.fishreader.App;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.page.PageMode;
import com.ll.fishreader.widget.page.PageStyle;
import com.ll.fishreader.widget.page.RefreshInterval;

/**
 * The reader's settings, kept in their own SharedPreferences: the reading screen, its settings
 * dialog and the more-settings screen all read and write here.
 */
public class ReadSettings {
    private static final String PREFS_NAME = "read_settings";
    private static final String KEY_NIGHT_MODE = "night_mode";
    private static final String KEY_IMMERSIVE_MODE = "immersive_mode";
    private static final String KEY_EYE_CARE = "eye_care";
    private static final String KEY_BRIGHTNESS_AUTO = "brightness_auto";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_TEXT_SIZE = "text_size";
    private static final String KEY_PAGE_MODE = "page_mode";
    private static final String KEY_PAGE_STYLE = "page_style";
    private static final String KEY_REFRESH_INTERVAL = "refresh_interval";
    private static final String KEY_CHAPTER_DESC_ORDER = "chapter_desc_order";
    private static final String KEY_VOLUME_ENABLED = "volume_enabled";
    private static final String KEY_CONVERT_TYPE = "convert_type";
    private static final String KEY_MEMBER = "member";

    private static ReadSettings instance;

    private final SharedPreferences prefs;

    /**
     * Uses the application context, so the singleton holds no reference to a screen.
     */
    private ReadSettings() {
        prefs = App.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized ReadSettings getInstance() {
        if (instance == null) {
            instance = new ReadSettings();
        }
        return instance;
    }

    public boolean isNightMode() {
        return prefs.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean nightMode) {
        prefs.edit().putBoolean(KEY_NIGHT_MODE, nightMode).apply();
    }

    /** Full screen: the system bars stay hidden while reading. */
    public boolean isImmersiveMode() {
        return prefs.getBoolean(KEY_IMMERSIVE_MODE, false);
    }

    public void setImmersiveMode(boolean immersiveMode) {
        prefs.edit().putBoolean(KEY_IMMERSIVE_MODE, immersiveMode).apply();
    }

    public boolean isEyeCare() {
        return prefs.getBoolean(KEY_EYE_CARE, false);
    }

    public void setEyeCare(boolean eyeCare) {
        prefs.edit().putBoolean(KEY_EYE_CARE, eyeCare).apply();
    }

    public boolean isBrightnessAuto() {
        // Automatic brightness is on until the user turns it off.
        return prefs.getBoolean(KEY_BRIGHTNESS_AUTO, true);
    }

    public void setBrightnessAuto(boolean auto) {
        prefs.edit().putBoolean(KEY_BRIGHTNESS_AUTO, auto).apply();
    }

    public int getBrightness() {
        // Defaults to 40 when nothing was saved; the setter stores any int without a range check.
        return prefs.getInt(KEY_BRIGHTNESS, 40);
    }

    public void setBrightness(int brightness) {
        prefs.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
    }

    /** The text size in pixels. */
    public int getTextSize() {
        // The default is 18 dp converted with the current screen density, so it differs by device,
        // while a saved value is kept in pixels as given.
        return prefs.getInt(KEY_TEXT_SIZE, DensityUtils.dp2px(18));
    }

    public void setTextSize(int textSize) {
        prefs.edit().putInt(KEY_TEXT_SIZE, textSize).apply();
    }

    public PageMode getPageMode() {
        // valueOf throws IllegalArgumentException when the stored name matches no PageMode
        // constant, for example after a constant is renamed; without a stored value the mode is
        // SIMULATION.
        return PageMode.valueOf(prefs.getString(KEY_PAGE_MODE, PageMode.SIMULATION.name()));
    }

    public void setPageMode(PageMode mode) {
        prefs.edit().putString(KEY_PAGE_MODE, mode.name()).apply();
    }

    public PageStyle getPageStyle() {
        // The default is the first declared constant, so reordering PageStyle changes the style of
        // users who never chose one.
        return PageStyle.valueOf(prefs.getString(KEY_PAGE_STYLE, PageStyle.values()[0].name()));
    }

    public void setPageStyle(PageStyle style) {
        prefs.edit().putString(KEY_PAGE_STYLE, style.name()).apply();
    }

    /** How long the screen stays on while reading. */
    public RefreshInterval getRefreshInterval() {
        // As with the page style, the default is whichever RefreshInterval constant is declared
        // first.
        return RefreshInterval.valueOf(prefs.getString(KEY_REFRESH_INTERVAL, RefreshInterval.values()[0].name()));
    }

    public void setRefreshInterval(RefreshInterval interval) {
        prefs.edit().putString(KEY_REFRESH_INTERVAL, interval.name()).apply();
    }

    public boolean isChapterDescOrder() {
        // Defaults to false when the user never chose an order.
        return prefs.getBoolean(KEY_CHAPTER_DESC_ORDER, false);
    }

    public void setChapterDescOrder(boolean descOrder) {
        prefs.edit().putBoolean(KEY_CHAPTER_DESC_ORDER, descOrder).apply();
    }

    /** Whether the volume keys turn pages. */
    public boolean isVolumeEnabled() {
        return prefs.getBoolean(KEY_VOLUME_ENABLED, true);
    }

    public void setVolumeEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_VOLUME_ENABLED, enabled).apply();
    }

    /** 0 = text as is, 3 = converted to traditional characters. */
    public int getConvertType() {
        // The setter stores any int without checking that it is one of these two values.
        return prefs.getInt(KEY_CONVERT_TYPE, 0);
    }

    public void setConvertType(int convertType) {
        prefs.edit().putInt(KEY_CONVERT_TYPE, convertType).apply();
    }

    /** Members read without the in-page ads. */
    public boolean isMember() {
        // No setter is declared here; without a stored value the user counts as not a member.
        return prefs.getBoolean(KEY_MEMBER, false);
    }
}
