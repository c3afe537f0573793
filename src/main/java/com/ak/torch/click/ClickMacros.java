/*
 * Fills the placeholder tokens in the inherited tracking URLs with click geometry: the clicked
 * view's size, the requested ad size, and the touch-down and touch-up coordinates. Callers build
 * the tracker with an id and TrackInfo, call fillMacros, and then use the returned BaseTracker.
 * track() does nothing in this class.
 */
package com.ak.torch.click;

import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.TrackInfo;
import com.ak.torch.core.track.BaseTracker;

import java.util.HashMap;
import java.util.Map;

public final class ClickMacros extends BaseTracker {

    /**
     * Written for each coordinate whose Point is null, so none of the four coordinate tokens is
     * left without a value.
     */
    private String emptyValue = "-999";

    public ClickMacros() {

    }

    public ClickMacros(int id, TrackInfo info) {
        super(id, info);
    }

    public final BaseTracker fillMacros(AdBean adData, View view, Point pointDown, Point pointUp) {

        // A null view gives 0 for both dimensions rather than failing. adData must be non-null,
        // because its space info is read below.
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();

        //获取设备尺寸
        int[] screenSize = ScreenSizeHelper.getScreenSize();

        Map<String, Object> macrosMap = new HashMap<>();
        // Slot type 3 reports the clicked view's own size; any other slot type reports the
        // bucketed screen size. For example, a 300x250 view in a type-3 slot gives "300" and
        // "250", and any other slot gives 320/480 or 640/960.
        macrosMap.put("__REQ_WIDTH__", String.valueOf((adData.getSpaceInfo().getSlotType() == 3 ? width : screenSize[0])));
        macrosMap.put("__REQ_HEIGHT__", String.valueOf((adData.getSpaceInfo().getSlotType() == 3 ? height : screenSize[1])));
        macrosMap.put("__WIDTH__", String.valueOf(width));
        macrosMap.put("__HEIGHT__", String.valueOf(height));
        macrosMap.put("__DOWN_X__", pointDown == null ? emptyValue : String.valueOf(pointDown.x));
        macrosMap.put("__DOWN_Y__", pointDown == null ? emptyValue : String.valueOf(pointDown.y));
        macrosMap.put("__UP_X__", pointUp == null ? emptyValue : String.valueOf(pointUp.x));
        macrosMap.put("__UP_Y__", pointUp == null ? emptyValue : String.valueOf(pointUp.y));
        // Every token in the map is substituted in the inherited trackUrls, so all of them must be
        // present in the map before this call.
        applyMacros(trackUrls, macrosMap);
        return this;
    }

    @Override
    public final void track() {

    }

}
