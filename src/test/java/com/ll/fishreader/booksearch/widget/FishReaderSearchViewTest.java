package com.ll.fishreader.booksearch.widget;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ll.freereader4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The search box in read-only mode, as the book store's layout declares it
 * (app:searchViewMode="readOnly"): a display whose taps go to the display click listener.
 */
@RunWith(RobolectricTestRunner.class)
public class FishReaderSearchViewTest {

    /** Read-only mode has no cursor and no submit, and a tap goes to the display listener, not a search. */
    @Test
    public void readOnlyModeForwardsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FishReaderSearchView view = new FishReaderSearchView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.searchViewMode, "readOnly").build());
        List<String> calls = new ArrayList<>();
        view.setOnSearchDisplayClickListener(v -> calls.add("display"));
        view.setOnSearchListener(new FishReaderSearchView.SearchListener() {
            @Override
            public void onSearchTextChanged(CharSequence s, int start, int before, int count) {
                calls.add("text");
            }

            @Override
            public void onSearch(String keyword) {
                calls.add("search");
            }
        });
        EditText input = view.findViewById(R.id.widget_search_view_input);

        assertEquals(View.GONE, view.findViewById(R.id.widget_search_view_submit).getVisibility());
        assertFalse(input.isCursorVisible());
        long now = SystemClock.uptimeMillis();
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        input.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(1, calls.size());
        assertEquals("display", calls.get(0));
        assertFalse(input.hasFocus());
    }
}
