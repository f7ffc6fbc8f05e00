/*
 * Settings screen for a daily notification time, turning notifications on or off, and the display
 * language. loadViewData fills the views from PreferenceUtils. Toggling the check box or setting a
 * time in the time dialog first saves the preference, then calls KunKunUtils.alarmEveryDay. pHour
 * and pMinute carry the time between the two sides: createDialog parses them from the saved text,
 * and the time-set listener writes them back. The language dialog reports back through
 * onDialogListener.
 */
package com.draledex.fragment;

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

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.utils.CustomTimerDialog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;

public class SettingFragment extends BaseFragment implements View.OnClickListener,
		OnDialogControlListener {

	public static final String TAG = SettingFragment.class.getSimpleName();
	public static final int PREF_NOTIFY = R.id.pref_notify;
	public static final int PREF_TIME = R.id.txt_time;
	private static final String SETTING_AUTHORITY = "settings";
	private static final String SETTING_SCHEME = "settings";
	public static final Uri SETTING_URI = new Uri.Builder()
			.scheme(SETTING_SCHEME).authority(SETTING_SCHEME).build();
	
	private TextView txtTime;
	private TextView txtLang;
	private View viewRoot;

	public static SettingFragment getInstance(Bundle argument) {
		SettingFragment frag = new SettingFragment();
		frag.setArguments(argument);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewRoot = super
				.onCreateView(
						inflater,
						(ViewGroup) inflater.inflate(R.layout.fragment_setting,
								container, false), savedInstanceState);
		viewRoot.findViewById(R.id.pref_notify).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		viewRoot.findViewById(R.id.img_edit_time).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The time picker opens at the saved notification time.
						createDialog(TIME_DIALOG_ID).show();
					}
				});
		viewRoot.findViewById(R.id.pref_lang).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The choice comes back through onDialogListener with LANG_DIALOG_ID.
						KunKunUtils.showChooseLangDialog(SettingFragment.this, LANG_DIALOG_ID, 0, null);
					}
				});

		loadViewData(viewRoot);
		return viewRoot;
	}

	int pHour;
	int pMinute;

	/**
	 * The picked time replaces pHour and pMinute, then is shown and saved.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute)
		{
			pHour = hourOfDay;
			pMinute = minute;
			updateDisplay();
		}
	};

	final void updateDisplay()
	{
		// The saved text is what is displayed, e.g. 7 and 5 give "07:05". createDialog later
		// splits this text on ":".
		txtTime.setText(new StringBuilder().append(pad(pHour)).append(":")
				.append(pad(pMinute)));
		PreferenceUtils.saveTimeNotify(getActivity(), txtTime.getText().toString());
		 KunKunUtils.alarmEveryDay(getActivity());
	}

	/**
	 * Values below 10 get a leading zero, e.g. 9 becomes "09" and 12 stays "12".
	 */
	private static String pad(int c)
	{
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}

	protected static final int TIME_DIALOG_ID = 99;
	protected static final int LANG_DIALOG_ID = 0;

	protected Dialog createDialog(int id)
	{
		switch (id) {
			case TIME_DIALOG_ID:
				String time = PreferenceUtils.getTimeNotify(getActivity());
				// The saved time needs a ":" with whole numbers on both sides. Otherwise the index
				// or parseInt throws.
				String timeArr[] = time.split(":");
				pHour = Integer.parseInt(timeArr[0]);
				pMinute = Integer.parseInt(timeArr[1]);

				TimePickerDialog tpd = new CustomTimerDialog(getActivity(),
						mTimeSetListener, pHour, pMinute, true);
				tpd.setTitle("Set Time");
				return tpd;
		}
		// Any id other than TIME_DIALOG_ID gets no dialog.
		return null;
	}
	
	
	@Override
	public void loadViewData(View v) {
		setTitleText(getResources().getString(R.string.lg_setting));
		txtTime = (TextView) v.findViewById(R.id.txt_time);
		txtTime.setText(PreferenceUtils.getTimeNotify(getActivity()));
		CheckBox cb = (CheckBox) v.findViewById(R.id.cb_onoff);
		cb.setChecked(PreferenceUtils.getIsNotify(getActivity()));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferenceUtils.setIsNotify(getActivity(), isChecked);
				KunKunUtils.alarmEveryDay(getActivity());
			}
		});
		txtLang = (TextView) v.findViewById(R.id.txt_lang);
		// With no language data the language row is hidden, and the label is filled only when it
		// is shown.
		if(KunKunInfo.getInstance().getLangsDTO() == null){
			v.findViewById(R.id.pref_lang).setVisibility(View.GONE);
		}
		else{
			txtLang.setText(KunKunUtils.displayLangaugeName());
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public static interface OnSettingsChangedListener {
		public void onSettingChanged(int id, String value);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onDialogListener(int dialogId, int buttonId, Object args) {
		// Only the language dialog updates a view here: the label is read again after a choice.
		if(dialogId == LANG_DIALOG_ID){
			txtLang.setText(KunKunUtils.displayLangaugeName());
		}
	}

}
