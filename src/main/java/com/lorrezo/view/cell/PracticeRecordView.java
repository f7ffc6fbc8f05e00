/*
 * Shows one subtitle line for speaking practice, with buttons that send the line's text or id to
 * the listener for speaking, recording, playback, repeat and close, plus links to step to
 * neighbouring lines of the track. The record button's label doubles as its state, moving from
 * start to stop to play, and each step sends a different action code. updateData resets that state
 * for each line, and moving to another line first sends code 5 if the label still reads stop.
 * setFullTextTract and setListener must be called before updateData.
 */
package com.lorrezo.view.cell;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.TextTrackImpl.Line;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.utils.AnimateUtils;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.ui.TextViewWordOnTab;

public class PracticeRecordView extends LinearLayout implements OnClickListener {

	private static final int MAX_NUM_WORDS_GRID = 8;
	public static final int NOT_CHOOSE_WORD_ANYMORE = 1;

	private LinearLayout llItemView;
	public TextViewWordOnTab txtSub;
	private Button btnClose, btnRepeat, btnRecord, btnSpeak;

	/**
	 * Receives every action code; it is also cast to Activity for the animations and the
	 * permission check, so it must be an Activity.
	 */
	protected OnSubtitleActionListener actionListener;
	private TextView txtPoint; // txt point for scores
	private TextView tvPrevious, tvNext;
	/**
	 * Current line; its id is used as its index into fullTextTract.getSubs() for navigation.
	 */
	private TextTrackImpl.Line lineSub;

	/**
	 * Visible only after the stop step; clicking it returns the record button to its start label
	 * and color.
	 */
	private ImageView imRecordAgain;
	private TextTrackImpl fullTextTract;

	public PracticeRecordView(Context context) {
		super(context);
		initView(context);

	}

	public PracticeRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context.getSystemService(
				infService);
		// Inflating with this as root attaches the layout and returns this view, so the lookups
		// below search its children.
		llItemView = (LinearLayout) li.inflate(R.layout.view_cell_record, this);
		// txtSub
		txtSub = (TextViewWordOnTab) llItemView.findViewById(R.id.txt_sub);

		txtPoint = (TextView) llItemView.findViewById(R.id.tv_point);

		btnRepeat = (Button) llItemView.findViewById(R.id.btn_repeat);
		KunKunUtils.setColorButtonOval(
				btnRepeat,
				getContext().getResources()
						.getColor(R.color.colorItemBackground));
		btnRepeat.setOnClickListener(this);

		btnSpeak = (Button) llItemView.findViewById(R.id.btn_listen);
		KunKunUtils.setColorButtonOval(btnSpeak, getContext().getResources()
				.getColor(R.color.colorItemPurple));
		btnSpeak.setOnClickListener(this);

		btnRecord = (Button) llItemView.findViewById(R.id.btn_record);
		KunKunUtils.setColorButtonOval(btnRecord, getContext().getResources()
				.getColor(R.color.colorItemOrange));
		btnRecord.setOnClickListener(this);

		imRecordAgain = (ImageView) llItemView.findViewById(R.id.im_cancel);
		imRecordAgain.setOnClickListener(this);

		btnClose = (Button) llItemView.findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);

		tvPrevious = (TextView) llItemView.findViewById(R.id.tv_previous);
		tvPrevious.setOnClickListener(this);
		tvNext = (TextView) llItemView.findViewById(R.id.tv_next);
		tvNext.setOnClickListener(this);
	}

	/**
	 * Picks the subtitle text color from the night_mode preference, which defaults to false.
	 */
	private void setNightMode() {
		boolean nightMode = (Boolean) KunKunUtils.getValuePreference(
				"night_mode", false);
		if (nightMode) {
			txtSub.setTextColor(getResources().getColor(R.color.text_night));

		} else {
			txtSub.setTextColor(getResources().getColor(R.color.text_white));

		}
	}

	// animation
	public void animateButtonRecord() {
		AnimateUtils.shakeAnimation((Activity) actionListener, btnRecord);
	}

	public void animateButtonSpeak() {
		AnimateUtils.shakeAnimation((Activity) actionListener, btnSpeak);
	}

	@Override
	public void onClick(View v) {

		// Codes sent: 8 with the id for repeat, 1 with the line text for speak, 2, 5 or 6 from the
		// record button depending on its label, and 12 on close; the previous and next links send
		// no code of their own.
		if (v == btnRepeat) {
			actionListener
					.onActionClick(8, lineSub.id);

		} else if (v == btnSpeak) {
			// speak now
			actionListener.onActionClick(1,
					lineSub.text);
		} else if (v == btnRecord) {
			// start/ end recording
			String btnText = btnRecord.getText().toString();
			// The label is compared with the string resources to pick the step, so the label text
			// is the only record of which state the button is in.
			if (getResources().getString(R.string.btn_start_recording).equals(
					btnText)) {
				// start recording
				actionListener.onActionClick(2,
						lineSub.id);
				// if permission open => change to STOP RECORDIND
				if (KunKunUtils.hasPermissions((Activity) actionListener,
								Manifest.permission.RECORD_AUDIO,//
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					// Switches to the stop label only when both permissions are held; otherwise
					// code 2 is still sent but the label stays at start, so the next click sends 2
					// again.
					btnRecord.setText(getResources().getString(
							R.string.btn_stop_recording));
					// change color while recording
					KunKunUtils.setColorButtonOval(
							btnRecord,
							getContext().getResources().getColor(
									R.color.colorPrimary));
				}
			} else if (getResources().getString(R.string.btn_stop_recording)
					.equals(btnText)) {

				// Moves the label to play in green and shows the record-again icon, the only way
				// back to the start label besides changing line.
				actionListener.onActionClick(5,
						lineSub.id);
				btnRecord.setText(getResources().getString(
						R.string.btn_play_recording));
				// change color for playing
				KunKunUtils.setColorButtonOval(btnRecord,
						getContext().getResources()
								.getColor(R.color.colorItemGreen));
				imRecordAgain.setVisibility(View.VISIBLE);
			} else if (getResources().getString(R.string.btn_play_recording)
					.equals(btnText)) {

				// The label stays at play, so repeated clicks resend code 6 until the record-again
				// icon or a line change resets it.
				actionListener.onActionClick(6,
						lineSub.id);
			}
		} else if (v == btnClose) {
			actionListener.onActionClick(12, lineSub.id);
		} else if (v == imRecordAgain) {
			// change text again
			btnRecord.setText(getResources().getString(
					R.string.btn_start_recording));
			// change color back to the initial color
			KunKunUtils.setColorButtonOval(btnRecord,
					getContext().getResources()
							.getColor(R.color.colorItemOrange));
			// hide button
			imRecordAgain.setVisibility(View.GONE);
		}

		else if (v == tvPrevious) {
			// show new sub listening
			if (lineSub.id == 0) {

				tvPrevious.setTextColor(getResources().getColor(
						R.color.holo_gray_transparent));
				return;
			}
			// enable button previous
			tvPrevious.setVisibility(View.VISIBLE);
			// Runs before lineSub changes so code 5 carries the id of the line being left.
			stopRecordingIfActive();
			lineSub = fullTextTract.getSubs().get(lineSub.id - 1);
			updateData(lineSub);

		} else if (v == tvNext) {
			// On the last line the link is only dimmed and nothing is sent.
			if (lineSub.id == fullTextTract.getSubs().size() - 1) {
				tvNext.setTextColor(getResources().getColor(
						R.color.holo_gray_transparent));
				return;
			}
			// enable itemNext
			tvNext.setVisibility(View.VISIBLE);
			stopRecordingIfActive();
			lineSub = fullTextTract.getSubs().get(lineSub.id + 1);
			updateData(lineSub);
		}

	}

	public void setFullTextTract(TextTrackImpl fullTextTract) {
		this.fullTextTract = fullTextTract;
	}

	public void setListener(OnSubtitleActionListener eventListener) {
		actionListener = eventListener;
	}

	/**
	 * Sends code 5 only while the label reads stop, that is between a start that switched the
	 * label and the stop click.
	 */
	private void stopRecordingIfActive() {
		if (getResources().getString(R.string.btn_stop_recording).equals(
				btnRecord.getText().toString())) {
			actionListener.onActionClick(5, lineSub.id);
		}
	}

	/**
	 * Shows the line with quotes removed by KunKunUtils.removeQuotes, registers the listener with
	 * code 4 on the tappable words, hides the score, dims the links at the track's ends and resets
	 * the record button and icon to their start state.
	 */
	public void updateData(Line line) {

		this.lineSub = line;
		txtSub.setText(KunKunUtils.removeQuotes(lineSub.text));
		// init ontab speaking
		txtSub.initOnTabWord(actionListener, 4);
		txtPoint.setVisibility(View.GONE);
		// Dimmed rather than hidden; onClick checks the same boundary before moving.
		if (lineSub.id == 0) {
			tvPrevious.setTextColor(getResources().getColor(
					R.color.holo_gray_transparent));
		} else {
			tvPrevious
					.setTextColor(getResources().getColor(R.color.holo_gray));
		}
		if (lineSub.id == fullTextTract.getSubs().size() - 1) {
			tvNext.setTextColor(getResources().getColor(
					R.color.holo_gray_transparent));
		} else {
			tvNext.setTextColor(getResources().getColor(R.color.holo_gray));
		}
		// reset record button
		btnRecord.setText(getResources().getString(
				R.string.btn_start_recording));
		KunKunUtils.setColorButtonOval(btnRecord, getContext().getResources()
				.getColor(R.color.colorItemOrange));
		// hide record-again button
		imRecordAgain.setVisibility(View.GONE);
	}

}
