/*
 * Search bar widget whose behaviour is fixed at construction by a mode attribute. In editable
 * mode, typing updates the clear icon and forwards the change to the SearchListener. The keyboard
 * action, the submit button and performSearch all end in SearchListener.onSearch with the field's
 * text. In read-only mode the field shows no cursor and no submit button, and releasing a touch
 * only calls the SearchDisplayClickListener. Both listeners can be set or replaced at any time; a
 * missing one is skipped.
 */
package com.ll.fishreader.booksearch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.fishreader.ViewIds;
import com.ll.fishreader.stat.EventTracker;
import com.ll.freereader4.R;

public class FishReaderSearchView extends ConstraintLayout {
    /**
     * These values are compared with the integer read from the mode attribute, so they must match
     * its declared values.
     */
    private static final int MODE_EDITABLE = 0;
    private static final int MODE_READ_ONLY = 1;

    private EditText inputView;
    private ImageView clearView;
    private Button submitView;

    private SearchListener searchListener;
    private SearchDisplayClickListener displayClickListener;

    /**
     * Read once in the constructor; changing it later would not rewire any listeners.
     */
    private int mode;

    public FishReaderSearchView(Context context) {
        this(context, null);
    }

    public FishReaderSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FishReaderSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.widget_search_view, this);

        inputView = (EditText) findViewById(R.id.widget_search_view_input);
        clearView = (ImageView) findViewById(R.id.widget_search_view_clear);
        submitView = (Button) findViewById(R.id.widget_search_view_submit);

        TypedArray ta = context.obtainStyledAttributes(attrs, ViewIds.Styleable.FishReaderSearchView);
        // Index 0 is the first attribute of the FishReaderSearchView styleable. When the attribute
        // is absent, the view defaults to editable.
        mode = ta.getInt(0, MODE_EDITABLE);
        // TypedArray must be recycled after reading so the platform can reuse it.
        ta.recycle();

        if (mode == MODE_EDITABLE) {
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // INVISIBLE rather than GONE keeps the icon's space, so the layout does not
                    // shift as text appears or disappears.
                    clearView.setVisibility(TextUtils.isEmpty(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                    // Keeps the cursor at the end, which matters when text is set from code
                    // through setSearchContent or performSearch.
                    inputView.setSelection(inputView.getText().length());
                    if (searchListener != null) {
                        searchListener.onSearchTextChanged(s, start, before, count);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Editor actions, clear and submit are wired only in editable mode.
            inputView.setOnEditorActionListener(this::onEditorAction);
            clearView.setOnClickListener(this::onClearClick);
            submitView.setOnClickListener(this::onSubmitClick);
        } else {
            inputView.setCursorVisible(false);
            // In read-only mode the touch listener replaces the field's own input handling.
            inputView.setOnTouchListener(this::onInputTouch);
            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * Always returns true, consuming every touch so the EditText never handles it itself.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        // Acts only on ACTION_UP, giving one display click per gesture instead of one per move
        // event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (displayClickListener != null) {
                displayClickListener.onClick(v);
            }
        }
        return true;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is the action ID for the Enter key, so a hardware Enter also searches. Any
        // other action returns false and is left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_NULL) {
            performSearch(getSearchContent());
            return true;
        }

        return false;
    }

    private void onSubmitClick(View v) {
        // Logs an "ssan" event carrying the current field text before the search runs.
        EventTracker.create("ssan")
                .put("curpage_id", getSearchContent())
                .report();

        performSearch(getSearchContent());
    }

    private void onClearClick(View v) {
        // Clearing goes through the text watcher, which hides this icon and notifies
        // onSearchTextChanged with empty text.
        inputView.setText("");
    }

    /**
     * The keyword is written into the field first, so onSearchTextChanged fires before onSearch.
     */
    public void performSearch(String keyword) {
        setSearchContent(keyword);

        if (searchListener != null) {
            searchListener.onSearch(keyword);
        }
    }

    public String getSearchContent() {
        return inputView.getText().toString();
    }

    public void setOnSearchDisplayClickListener(SearchDisplayClickListener listener) {
        this.displayClickListener = listener;
    }

    public void setOnSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public void setSearchContent(String keyword) {
        // In editable mode this fires the text watcher, updating the clear icon and calling
        // onSearchTextChanged.
        inputView.setText(keyword);
    }

    /**
     * Adds no methods; it is a separate type for read-only mode display clicks.
     */
    public interface SearchDisplayClickListener extends View.OnClickListener {
    }

    public interface SearchListener {
        void onSearchTextChanged(CharSequence s, int start, int before, int count);
        void onSearch(String keyword);
    }
}
