package com.lorrezo.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.lorrezo.R;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.utils.ImportUtils;
import com.lorrezo.utils.KunKunLog;

import java.lang.ref.WeakReference;

/**
 * Check subtitle for a video youtube
 */
class ListVideosAdapter$CheckSubtitleTask extends AsyncTask<String, Void, String> {
	/**
	 * Checks once per VideoDTO whether a subtitle exists, and shows or hides the import button to
	 * match.
	 */
	private final WeakReference<Button> buttonViewReference;
	private final VideoDTO videoDTO;


	public ListVideosAdapter$CheckSubtitleTask(VideoDTO videoDTO, Button buttonView) {
		// Use a WeakReference to ensure the Button can be garbage collected
		buttonViewReference = new WeakReference<>(buttonView);
		this.videoDTO = videoDTO;
	}

	// checkSubtitleInBackground in a background thread
	protected String checkSubtitleInBackground(String... videoId) {
		if("d7C6W4kY-KQ".equals(videoDTO.videoId))
			KunKunLog.d(KunKunLog.LOG_TAG, "doInBackground called "+videoId[0]);
		if(videoDTO.subtitle == null){
			// Caches the result on the DTO, so a later task for the same video skips the lookup.
			videoDTO.subtitle = ImportUtils.checkHasSubtitle(videoId[0]);
			return videoDTO.subtitle;
		}
		return videoDTO.subtitle;
	}

	// Once complete, see if the Button is still around and update it.
	protected void updateButtonState(String message) {
		// A cancelled task is treated as having no subtitle.
		if (isCancelled()) {
			message = null;
		}

		if (buttonViewReference != null) {
			Button btnImport = buttonViewReference.get();
			if (btnImport != null) {
				// Both null and empty count as no subtitle.
				if (message != null && !"".equals(message)) {
					btnImport.setVisibility(View.VISIBLE);
					btnImport.setText(R.string.have_sub);

				}else{
					btnImport.setVisibility(View.GONE);
					btnImport.setText(R.string.no_sub);
				}
			}
		}
	}


	@Override
	protected String doInBackground(String... strings) {
		return checkSubtitleInBackground(strings);

	}


	@Override
	protected void onPostExecute(String s) {
		updateButtonState(s);
	}
}
