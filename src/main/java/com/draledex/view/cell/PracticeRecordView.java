/*
 * Shows one subtitle line for speaking practice, with buttons that forward actions to the listener
 * as numeric codes plus the current line's id or text. The record button's label holds the
 * recording state. A record tap sends code 2 and switches to stop only if audio and storage
 * permissions are granted; a stop tap sends code 5 and switches to replay; each replay tap sends
 * code 6; and the record-again image resets the label to record. Previous and next step through
 * the track, sending the stop code first when a recording is running, and updateData then redraws
 * the line and resets the button.
 */
package com.draledex.view.cell;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.listener.OnSubtitleActionListener;
import com.draledex.utils.AnimateUtils;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.ui.TextViewWordOnTab;

public class PracticeRecordView extends LinearLayout implements
		View.OnClickListener {

	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;
	private LinearLayout llItemView;
	public TextViewWordOnTab txtSub;
	private Button btnRepeat, btnSpeak;
	private Button btnRecord;
	private Button btnClose;
	protected OnSubtitleActionListener actionListener;
	private TextTrackImpl fullTextTract;
	private TextTrackImpl.Line lineSub;
	private TextView txtPoint;
	private TextView tvPrevious, tvNext;
	private ImageView imRecordAgain;
	private static final int MAX_NUM_WORDS_GRID = 8;

	public PracticeRecordView(Context context) {
		super(context);
		initView(context);
	}

	public PracticeRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Inflating with this as root attaches the layout to this view, so the lookups below search
	 * the inflated children.
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		llItemView = (LinearLayout) inflater.inflate(
				R.layout.practice_record_view, this);
		txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txtSub);
		txtPoint = (TextView) llItemView.findViewById(R.id.txtPoint);
		btnRepeat = (Button) llItemView.findViewById(R.id.btnRepeat);
		KunKunUtils.setColorButtonOval(btnRepeat, getContext().getResources()
				.getColor(R.color.color_green_light));
		btnRepeat.setOnClickListener(this);
		btnSpeak = (Button) llItemView.findViewById(R.id.btnSpeak);
		KunKunUtils.setColorButtonOval(btnSpeak, getContext().getResources()
				.getColor(R.color.color_orange_light));
		btnSpeak.setOnClickListener(this);

		btnRecord = (Button) llItemView.findViewById(R.id.btnRecord);
		KunKunUtils.setColorButtonOval(btnRecord, getContext().getResources()
				.getColor(R.color.color_red_light));
		btnRecord.setOnClickListener(this);

		imRecordAgain = (ImageView) llItemView.findViewById(R.id.im_reply);
		imRecordAgain.setOnClickListener(this);

		btnClose = (Button) llItemView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(this);
		
		tvPrevious = (TextView) llItemView.findViewById(R.id.tv_previous);
		tvPrevious.setOnClickListener(this);
		tvNext = (TextView) llItemView.findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
		
	}

	/**
	 * Reads the night_mode preference, with false passed as the default, and picks the yellow or
	 * the normal subtitle color.
	 */
	private void setNightMode() {
		boolean mode = false;
		mode = (Boolean) KunKunUtils.getValuePreference(
				"night_mode", false);
		if (mode == true) {
			txtSub.setTextColor(getResources().getColor(
					R.color.text_color_yellow));
		} else {
			txtSub.setTextColor(getResources().getColor(R.color.text_color));
		}
	}

	/**
	 * Both shake helpers cast the listener to an Activity.
	 */
	public void animateButtonRecord() {
		AnimateUtils.shakeAnimation((Activity) actionListener, btnRecord);
	}

	public void animateButtonSpeak() {
		AnimateUtils.shakeAnimation((Activity) actionListener, btnSpeak);
	}

	@Override
	public void onClick(View v) {
		if (v == btnRepeat) {
			actionListener.onActionClick(8,
					lineSub.id);
		} else if (v == btnSpeak) {
			actionListener.onActionClick(
					1, lineSub.text);
		} else if (v == btnRecord) {
			String curText = btnRecord.getText().toString();

			// The step is chosen by comparing the label with the string resources, so the labels
			// act as the only record of the state.
			if (getResources().getString(R.string.zrecord).equals(curText)) {
				actionListener
						.onActionClick(
								2,
								lineSub.id);
				// Code 2 is sent before the permission check. If permissions are missing, the
				// label stays on record, and the next tap sends code 2 again.
				boolean mode = KunKunUtils.hasPermissions((Activity) actionListener, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(mode){
					btnRecord.setText(getResources().getString(R.string.zstop));
					KunKunUtils.setColorButtonOval(
							btnRecord,
							getContext().getResources().getColor(
									R.color.colorPrimary));
				}
			} else {
				if (getResources().getString(R.string.zstop).equals(curText)) {
					actionListener
							.onActionClick(
									5,
									lineSub.id);
					btnRecord
							.setText(getResources().getString(R.string.zreplay));
					KunKunUtils.setColorButtonOval(
							btnRecord,
							getContext().getResources().getColor(
									R.color.blue_light));

					// The record-again image appears only after a stop, so the user can return to
					// record.
					imRecordAgain.setVisibility(VISIBLE);

				} else if (getResources().getString(R.string.zreplay).equals(
						curText)) {
					actionListener.onActionClick(
							6,
							lineSub.id);
				}
			}

		} else if (v == btnClose) {
			actionListener.onActionClick(
					12, lineSub.id);
		} else if (v == imRecordAgain) {
			// Only resets the label, the color and the image; no code is sent to the listener.
			btnRecord.setText(getResources().getString(R.string.zrecord));
			KunKunUtils.setColorButtonOval(
					btnRecord,
					getContext().getResources().getColor(
							R.color.color_red_light));
			imRecordAgain.setVisibility(GONE);
		} else if (v == tvPrevious) {
			int id = lineSub.id;
			// Unlike the listening view, no code is sent before the bounds check.
			if (id == 0) {
				tvPrevious.setTextColor(getResources().getColor(
						R.color.button_next_previous_lock));
				return;
			}
			tvPrevious.setVisibility(View.VISIBLE);
			// Stops a running recording first, because updateData resets the label to record and
			// the stop code would otherwise never be sent.
			stopRecordingIfActive();
			lineSub = fullTextTract.getSubs().get(id - 1);
			updateData(lineSub);
		} else if (v == tvNext) {
			int id = lineSub.id;
			if (id == fullTextTract.getSubs().size() - 1) {
				tvNext.setTextColor(getResources().getColor(
						R.color.button_next_previous_lock));
				return;
			}
			tvNext.setVisibility(View.VISIBLE);
			stopRecordingIfActive();
			lineSub = fullTextTract.getSubs().get(id + 1);
			updateData(lineSub);
		}
	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	/**
	 * A stop label means a recording is running.
	 */
	private void stopRecordingIfActive() {
		if (getResources().getString(R.string.zstop).equals(
				btnRecord.getText().toString())) {
			actionListener.onActionClick(5, lineSub.id);
		}
	}

	/**
	 * Shows the line through removeQuotes and makes its words tappable with code 4. The arrows
	 * lock by comparing the id with the ends of getSubs(), so setFullTextTract must be called
	 * first. Any recording state is dropped: the label goes back to record and the record-again
	 * image is hidden.
	 */
	public void updateData(TextTrackImpl.Line lineDto) {
		lineSub = lineDto;
		
		txtSub.setText(KunKunUtils.removeQuotes(lineSub.text));
		
		txtSub.initOnTabWord(actionListener, 4);
		
		txtPoint.setVisibility(GONE);
		
		if (lineSub.id == 0) {
			tvPrevious.setTextColor(getResources().getColor(
					R.color.button_next_previous_lock));
		} else {
			tvPrevious.setTextColor(getResources().getColor(
					R.color.button_next_previous));
		}
		if (lineSub.id == fullTextTract.getSubs().size() - 1) {
			tvNext.setTextColor(getResources().getColor(
					R.color.button_next_previous_lock));
		} else {
			tvNext.setTextColor(getResources().getColor(
					R.color.button_next_previous));
		}
		
		btnRecord.setText(getResources().getString(R.string.zrecord));
		KunKunUtils.setColorButtonOval(
				btnRecord,
				getContext().getResources().getColor(R.color.color_red_light));
		  
		imRecordAgain.setVisibility(GONE);
	}


	public void setListener(OnSubtitleActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
