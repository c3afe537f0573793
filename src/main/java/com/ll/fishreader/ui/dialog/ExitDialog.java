/*
 * An exit prompt that is limited to one showing per calendar day. The day is stored in preferences
 * when the prompt is shown and compared in shouldShow. show adds the fragment at once and reports
 * a show event. The message depends on type and on whether loadContent has run, and it is drawn
 * when the view exists. The exit button reports a click, dismisses the dialog and finishes the
 * host activity.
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

import com.ll.fishreader.stat.StatEventNames;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.freereader4.R;

import java.util.HashMap;

/**
 * The popup that asks to stay before the app is left, at most once a day. Type 0 asks plainly;
 * type 2 (a signed-in reader) shows, once loadContent has run, the reminder of the day's reward.
 * Exit finishes the host activity.
 */
public class ExitDialog extends DialogFragment {

    /**
     * The preferences key for the last day the dialog was shown, stored as a yyyy-MM-dd string.
     */
    private static final String KEY_SHOWN_DAY = "exit_dialog_shown_day";

    private int type;
    private String code;
    private boolean contentLoaded;
    private TextView messageView;

    public static boolean shouldShow() {
        // Returns true whenever the stored day is not today's string, which includes a day that
        // has never been stored.
        return !today().equals(PrefsHelper.getInstance().getString(KEY_SHOWN_DAY));
    }

    private static String today() {
        // Two times on the same day format to equal strings, and that equality is all the
        // once-a-day check relies on.
        return DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void show(FragmentManager manager) {
        // The day is recorded before the dialog is added, so shouldShow returns false for the rest
        // of the day even if the dialog is dismissed at once.
        PrefsHelper.getInstance().putString(KEY_SHOWN_DAY, today());
        // commitNowAllowingStateLoss adds the fragment synchronously and is also allowed after the
        // host has saved its state.
        manager.beginTransaction().add(this, "ExitDialog").commitNowAllowingStateLoss();
        ReportUtils.count(getContext(), StatEventNames.QUITTC_TCTC_SHOW, reportParams());
    }

    public void loadContent() {
        // The flag is kept so that a call made before the view exists still takes effect when
        // onCreateView calls showContent.
        contentLoaded = true;
        showContent();
    }

    private void showContent() {
        if (messageView != null) {
            // The reward text needs both type 2 and a loaded state; every other type always gets
            // the plain text.
            messageView.setText(type == 2 && contentLoaded ? R.string.exit_dialog_content_reward : R.string.exit_dialog_content);
        }
    }

    private HashMap<String, String> reportParams() {
        HashMap<String, String> params = new HashMap<>();
        // Both the show and the click reports carry the type as attr, and curpage_id only when a
        // code was set.
        params.put("attr", String.valueOf(type));
        if (code != null) {
            params.put("curpage_id", code);
        }
        return params;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_exit, container, false);
        messageView = root.findViewById(R.id.exit_dialog_message);
        showContent();
        root.findViewById(R.id.exit_dialog_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.exit_dialog_exit).setOnClickListener(v -> {
            ReportUtils.count(getContext(), StatEventNames.QUITTC_TCTC_CLICK, reportParams());
            dismiss();
            // The click is reported before the dialog is dismissed and the activity is finished.
            getActivity().finish();
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view means a later loadContent only sets the flag and does not write to a
        // destroyed view.
        messageView = null;
    }
}
