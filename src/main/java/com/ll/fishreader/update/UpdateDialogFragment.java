/*
 * Shows a full-screen update prompt that cannot be cancelled. Its text comes from arguments packed
 * by buildArguments and read back in onStart. Before the fragment is added, show reports an event
 * and stores the current time, which UpdateManager later reads to space out prompts. btn1 starts
 * the download. On a forced update, btn2 posts a FinishEvent. Either button then dismisses the
 * dialog.
 */
package com.ll.fishreader.update;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.download.ContextDownloadListener;
import com.ll.fishreader.download.DownloadManager;
import com.ll.fishreader.download.model.DownloadTask;
import com.ll.fishreader.event.FinishEvent;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.freereader4.R;

/**
 * Update Dialog Fragement
 */
public class UpdateDialogFragment extends DialogFragment implements  View.OnClickListener{
    /**
     * Stores the time of the last prompt as a decimal millisecond string. UpdateManager parses it
     * with Long.valueOf, so any value written here must stay numeric.
     */
    public static final String PREF_SHOW_UPDATE_DIALOG_KEY = "preference_show_update_dialog";
    private static final String URL_KEY = "url";
    private static final String FORCE_UPDATE_KEY = "isForceUpdate";
    private static final String VERSION_NAME_KEY = "versionName";
    private static final String MSG_PROMPT_KEY = "msgPrompt";
    TextView versionView;
    TextView msgPromptView;
    TextView confirmButton;
    TextView cancelButton;

    private String url;
    private boolean forceUpdate;
    private String versionName;
    private String msgPrompt;

    /**
     * Packs the four values under private keys. Pass the result to setArguments before show so
     * onStart can read them back.
     */
    public static Bundle buildArguments(String url, boolean forceUpdage, String versionName,
            String msgPrompt) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putBoolean(FORCE_UPDATE_KEY, forceUpdage);
        bundle.putString(VERSION_NAME_KEY, versionName);
        bundle.putString(MSG_PROMPT_KEY, msgPrompt);
        return bundle;
    }

    /**
     * The event report and the timestamp are written even when manager is null and nothing is
     * added, so that call still counts as a prompt for the one-day spacing.
     */
    public void show(FragmentManager manager){
        StatTracker.create("gxtc")
                .setPosition("updatetc")
                .report();
        PrefsHelper.getInstance().putString(PREF_SHOW_UPDATE_DIALOG_KEY,
                "" + System.currentTimeMillis());
        if (manager == null) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, "updageSelf");
        // Commits synchronously and allows state loss, so the fragment is attached before show
        // returns even if the activity has already saved its state.
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        // Reports every click that reaches this listener before the id check. It sends the
        // button's text as attr and the forced flag as 1 or 0 under curpage_id.
        EventTracker.create("gxtc")
                .setPosition("updatetc")
                .put("attr", ((TextView)v).getText().toString())
                .putInt("curpage_id", forceUpdate ? 1 : 0)
                .report();
        int id = v.getId();
        if (id == R.id.btn1) {
            DownloadManager.getInstance()
                    .download(new DownloadTask.Builder().url(url).force(forceUpdate).build(),
                            new ContextDownloadListener(getContext()));
        } else if (id == R.id.btn2) {
            // On an optional update btn2 only closes the dialog. On a forced update it also posts
            // FinishEvent to RxBus subscribers.
            if (forceUpdate) {
                RxBus.getInstance().post(new FinishEvent());
            }
        } else {
            // Any other view id leaves the dialog open and skips dismiss.
            return;
        }

        dismiss();
    }


    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_update_layout, container, true);
        versionView = view.findViewById(R.id.txv_version);
        msgPromptView = view.findViewById(R.id.txv_msg_prompt);
        confirmButton = view.findViewById(R.id.btn1);
        cancelButton = view.findViewById(R.id.btn2);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // The Dialog and the fragment are both made non-cancelable, so back presses and outside
        // touches do not close the prompt; only the two buttons do.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        setCancelable(false);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Without arguments the fields keep their defaults: url is null, forceUpdate is false, and
        // a null versionName shows as "vnull".
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(URL_KEY);
            forceUpdate = bundle.getBoolean(FORCE_UPDATE_KEY);
            versionName = bundle.getString(VERSION_NAME_KEY);
            msgPrompt = bundle.getString(MSG_PROMPT_KEY);
        }

        versionView.setText(String.format("v%s", versionName));
        msgPromptView.setText(msgPrompt);
    }
}
