/*
 * A bottom sheet prompt that is configured through chained setters before it is shown, and built
 * from those fields in onCreateView. Each of the two buttons is set up the same way: it is hidden
 * when it has no listener, or otherwise shows its text and calls its listener with the dialog and
 * the matching DialogInterface button constant. The dialog does not close on its own when a button
 * is tapped.
 */
package com.ll.fishreader.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.freereader4.R;

/**
 * A prompt at the bottom of the screen: title, message and up to two buttons. A button without a
 * listener is hidden; a button's listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE,
 * and closes the dialog itself.
 */
public class BottomPopupDialog extends BottomSheetDialogFragment {

    /**
     * These are plain fields, read only when the view is created, so setters called after the view
     * is built change nothing on screen.
     */
    private String title;
    private CharSequence message;
    private String positiveText;
    private String negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    /**
     * Each setter returns this so the calls can be chained.
     */
    public BottomPopupDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public BottomPopupDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * The listener, not the text, decides whether the button is shown: text with a null listener
     * is hidden, and a listener with null text shows an empty button.
     */
    public BottomPopupDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public BottomPopupDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_bottom_popup, container, false);
        ((TextView) root.findViewById(R.id.popup_title)).setText(title);
        ((TextView) root.findViewById(R.id.popup_message)).setText(message);
        // The two calls differ only in their view id, their fields and the which value passed to
        // the listener.
        setupButton(root.findViewById(R.id.popup_positive), positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        setupButton(root.findViewById(R.id.popup_negative), negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
        return root;
    }

    private void setupButton(TextView button, String text, DialogInterface.OnClickListener listener, int which) {
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        // getDialog() is read at tap time and passed to the listener, which can call dismiss on
        // it.
        button.setOnClickListener(v -> listener.onClick(getDialog(), which));
    }
}
