/*
 * A DialogFragment that callers show through its own show overload, which adds it under a fixed
 * tag. It builds its view from a layout, loads the picture only when arguments exist, and wires
 * two click targets.
 */
package com.ll.fishreader.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.freereader4.R;

/**
 * The new-user gift popup: the gift picture (argument "content_image_url"), a button that runs
 * the button listener (or closes the popup when none is set) and a close mark.
 */
public class NewUserGiftDialog extends DialogFragment {

    /**
     * Read at click time rather than when the view is built, so it can be set before or after the
     * dialog is shown.
     */
    private View.OnClickListener buttonListener;

    public void setOnButtonClick(View.OnClickListener listener) {
        this.buttonListener = listener;
    }

    public void show(FragmentManager manager, boolean allowStateLoss) {
        FragmentTransaction ft = manager.beginTransaction().add(this, "NewUserGiftDialog");
        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, where commit would throw; the add can then be lost when that state is restored.
        if (allowStateLoss) {
            ft.commitAllowingStateLoss();
        } else {
            ft.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_new_user_gift, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // One drawable serves as both placeholder and error image, so a missing or failed URL
            // still shows a gift picture.
            Glide.with(this)
                    .load(args.getString("content_image_url"))
                    .placeholder(R.drawable.ic_new_user_gift)
                    .error(R.drawable.ic_new_user_gift)
                    .into((ImageView) root.findViewById(R.id.new_user_gift_iv_content));
        }
        root.findViewById(R.id.new_user_gift_btn).setOnClickListener(v -> {
            // When a listener is set the popup stays open, and closing it is left to that
            // listener.
            if (buttonListener != null) {
                buttonListener.onClick(v);
            } else {
                dismiss();
            }
        });
        root.findViewById(R.id.new_user_gift_close).setOnClickListener(v -> dismiss());
        return root;
    }
}
