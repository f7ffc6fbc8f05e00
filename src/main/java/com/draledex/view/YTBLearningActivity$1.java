/*
 * Runs the delayed work that YTBLearningActivity posts to its mHandler, on that handler's thread.
 * It reaches straight into the activity's package-visible player, subtitle track and practice
 * views. Any exception thrown while handling a message is printed and dropped, and every message
 * counts as handled.
 */
package com.draledex.view;

import android.os.Handler;
import android.os.Message;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.TranslateDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

/**
 * Handles the delayed messages of {@link YTBLearningActivity}:
 * 1 show translation, 2 play next subtitle, 3 show toast, 4 listen one track.
 */
class YTBLearningActivity$1 implements Handler.Callback {
	final YTBLearningActivity activity;

	YTBLearningActivity$1(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	@Override
	public boolean handleMessage(Message msg) {

		try {
			if (msg.what == 1) {

				// ytp is null before player initialization and after release, so in those cases
				// only the popup is shown.
				if (activity.ytp != null) {
					activity.ytp.pause();
				}

				TranslateDTO translateDTO = (TranslateDTO) msg.obj;
				activity.popupTranslateView.showDataTransalte(activity.videoDTO.videoId, translateDTO.text, translateDTO.text_trans);

			} else if (msg.what == 2) {

				// arg1 comes from playNextSub; an index at or past the end of the subtitle list is
				// ignored.
				if (msg.arg1 < activity.textTract.getSubs().size()) {

					TextTrackImpl.Line oldLine = activity.textTract.getSubs().get(msg.arg1);
					activity.ytp.seekToMillis((int) (oldLine.from));
					activity.ytp.play();
				}
			} else if (msg.what == 3) {
				String messg = (String) msg.obj;
				KunKunUtils.showToastMessage(activity, (String) msg.obj);

				// The toast text picks which practice button to animate; text that matches none of
				// the three strings only shows the toast.
				if (messg.equals(StringUtil.getString(R.string.test_listening))) {
					activity.practiceListening.animateButtonListening();
				} else if (messg.equals(StringUtil.getString(R.string.test_speaking))) {
					activity.practiceRecord.animateButtonRecord();
				} else if (messg.equals(StringUtil.getString(R.string.test_record))) {
					activity.practiceRecord.animateButtonSpeak();
				}
			} else if (msg.what == 4) {

				activity.onActionClick(8, msg.obj);
				activity.showInterestialAds();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
