/*
 * Settings screen for a daily notification time, a notification on/off switch and the display
 * language. loadViewData fills the views from PreferenceUtils. Tapping the time row builds a time
 * dialog from the stored "HH:mm" string, and the chosen time is formatted back into that form,
 * saved and followed by a new daily alarm. The language dialog reports back through
 * onDialogListener, which refreshes the language label, and the language row is hidden when no
 * language data is loaded.
 */
package com.lorrezo.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.utils.CustomTimerDialog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.PreferenceUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener, OnDialogControlListener {
    public static final String TAG = "SettingFragment";

    private static final String SETTING_SCHEME = "settings";
    private static final String SETTING_AUTHORITY = "settings";
    public static final Uri SETTING_URI = new Uri.Builder().scheme(SETTING_SCHEME)
            .authority(SETTING_AUTHORITY).build();

    public static final int PREF_NOTIFY = R.id.btn_is_repeat_video;
    public static final int PREF_TIME = R.id.btn_time;

    protected final static int DIALOG_LANG = 0;
    /**
     * These ids tell the dialogs apart: DIALOG_TIME selects the branch in createDialog, and
     * DIALOG_LANG is matched in onDialogListener.
     */
    protected final static int DIALOG_TIME = 99;

    private View viewRoot;
    private TextView txtTime;
    private TextView txtLang;
    int pHour;
    int pMinute;

    public static SettingFragment getInstance(final Bundle args) {
        final SettingFragment f = new SettingFragment();
        f.setArguments(args);
        return f;
    }

    public SettingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is passed to the base class as the container, and every lookup below
        // uses the view the base returns.
        viewRoot = super.onCreateView(inflater, (ViewGroup) inflater.inflate(R.layout.fragment_setting,
                container, false), savedInstanceState);
        viewRoot.findViewById(R.id.btn_is_repeat_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        viewRoot.findViewById(R.id.ln_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialog(DIALOG_TIME).show();
            }
        });
        viewRoot.findViewById(R.id.ln_lang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KunKunUtils.showChooseLangDialog(SettingFragment.this, DIALOG_LANG, DIALOG_LANG, null);
            }
        });
        loadViewData(viewRoot);
        return viewRoot;
    }

    /**
     * The hour and minute fields keep the last chosen time, and updateDisplay reads them right
     * after they are set.
     */
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
                    pHour = hourOfDay;
                    pMinute = minuteOfHour;
                    updateDisplay();
                }
            };

    /**
     * The time is written as zero-padded "HH:mm", the same form createDialog splits on ":"; for
     * example 9 and 5 give "09:05". The alarm is rescheduled only after the new time is saved.
     */
    final void updateDisplay() {
        txtTime.setText(
                new StringBuilder()
                        .append(padTwoDigits(pHour)).append(":")
                        .append(padTwoDigits(pMinute)));
        PreferenceUtils.saveTimeNotify(getActivity(), txtTime.getText().toString());
        KunKunUtils.alarmEveryDay(getActivity());
    }

    /**
     * Values below 10 get a leading zero, so 7 gives "07" while 12 stays "12".
     */
    private static String padTwoDigits(int n) {
        return (n >= 10) ? String.valueOf(n) : "0" + String.valueOf(n);
    }

    protected Dialog createDialog(int id) {
        switch (id) {
            case DIALOG_TIME:
                final String sTime = PreferenceUtils.getTimeNotify(getActivity());
                // The stored string "07:30" splits into 7 and 30; a value without a ":" or with
                // non-numeric parts would throw here.
                final String[] aTime = sTime.split(":");
                pHour = Integer.parseInt(aTime[0]);
                pMinute = Integer.parseInt(aTime[1]);
                CustomTimerDialog customTimerDialog = new CustomTimerDialog(getActivity(), mTimeSetListener,
                        pHour, pMinute, true);
                customTimerDialog.setTitle("Set Time");
                return customTimerDialog;
            default:
                break;
        }
        // Ids other than DIALOG_TIME return null, so callers must pass DIALOG_TIME before calling
        // show().
        return null;
    }

    public void onClick(View v) {

    }

    @Override
    public void loadViewData(View rootView) {
        setHeaderTitle(getResources().getString(R.string.lg_setting));
        txtTime = (TextView) rootView.findViewById(R.id.btn_time);
        txtTime.setText(PreferenceUtils.getTimeNotify(getActivity()));
        CheckBox btnNotify = (CheckBox) rootView.findViewById(R.id.cb_notify);
        btnNotify.setChecked(PreferenceUtils.getIsNotify(getActivity()));
        // Each toggle saves the flag and then reschedules the daily alarm, so the alarm follows
        // the new setting.
        btnNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtils.setIsNotify(getActivity(), isChecked);
                KunKunUtils.alarmEveryDay(getActivity());
            }
        });
        txtLang = (TextView) rootView.findViewById(R.id.btn_lang);
        // Without language data the whole language row is hidden, and txtLang keeps its layout
        // text.
        if (KunKunInfo.getInstance().getLangsDTO() == null) {
            rootView.findViewById(R.id.ln_lang).setVisibility(View.GONE);
        } else {
            txtLang.setText(KunKunUtils.displayLangaugeName());
        }
    }

    @Override
    public void onDialogListener(int dialogId, int status, Object obj) {
        // Results from any other dialog id are ignored.
        if (dialogId == DIALOG_LANG) {
            txtLang.setText(KunKunUtils.displayLangaugeName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public interface OnSettingsChangedListener {
        public void onSettingChanged(int id, final String value);
    }
}
