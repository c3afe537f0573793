/*
 * A title-and-content confirmation dialog. Cancel dismisses it, and confirm only forwards the tap
 * to the confirm listener.
 */
package com.ll.fishreader.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.freereader4.R;

/**
 * Asks the user to confirm: cancel closes it, confirm runs the confirm listener, which closes it.
 */
public class ConfirmDialog extends DialogFragment {

    /**
     * Title, content and listener are read in onCreateView, so they have to be set before the
     * dialog is shown.
     */
    private String title;
    private String content;
    private View.OnClickListener confirmListener;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void show(FragmentManager manager) {
        // Always uses the same tag.
        show(manager, "ConfirmDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_confirm, container, false);
        ((TextView) root.findViewById(R.id.confirm_dialog_title)).setText(title);
        ((TextView) root.findViewById(R.id.confirm_dialog_content)).setText(content);
        // Cancel dismisses the dialog directly.
        root.findViewById(R.id.confirm_dialog_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.confirm_dialog_confirm).setOnClickListener(v -> {
            // With no listener set, the confirm button does nothing and the dialog stays open.
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        return root;
    }
}
