/*
 * Runs a background loop that follows the YouTube player's current time and keeps the activity's
 * highlighted subtitle line in step with playback. It reads and writes the activity's
 * package-level fields directly (posHighlighted, isModeListen, learningPoint and others) and keeps
 * running until isAsynTaskStopped becomes true. In replay and single-sentence modes it acts on the
 * current line once playback is 200 ms past that line's end. Otherwise it searches forward from
 * the highlighted line, and each newly matched line calls publishProgress so that onProgressUpdate
 * can scroll the list, move the highlight, show a hint or start a practice test on the UI thread.
 */
package com.lorrezo.view;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;

class  YTBLearningActivity$AutoScrollAsyntask extends AsyncTask<Void, Void, Void>{
	/**
	 * Index of the last line reported through publishProgress, kept so the same line is never
	 * reported twice; -1 before the first report.
	 */
	int lastHighlighted=-1;
	final YTBLearningActivity activity;
	YTBLearningActivity$AutoScrollAsyntask(YTBLearningActivity act){activity=act;}
	protected Void doInBackground(Void... params) {
		try {
			while (activity.isAsynTaskStopped== false) {
				Log.e(KunKunLog.LOG_TAG,"posHighlighted "+activity.posHighlighted+ " isModeListen "+activity.isModeListen);
				long pos = activity.ytp.getCurrentTimeMillis();
				if(activity.isModeReplaySentence || activity.isModeListen==15){
					// replay the current sentence when it has ended
					TextTrackImpl.Line l=activity.textTract.getSubs().get(activity.posHighlighted);
					// 200 ms of slack past the line's end, then a seek back to its start, so the
					// sentence keeps looping while this mode lasts.
					if(pos>(l.to+200)){
						activity.ytp.seekToMillis((int)l.from);
						activity.ytp.play();
					}
				}else if(activity.isModeListen==8){
					// stop after a single sentence
					TextTrackImpl.Line l=activity.textTract.getSubs().get(activity.posHighlighted);
					if(pos>(l.to+200)){
						activity.ytp.pause();
					}
				}else{
					TextTrackImpl.Line l = new TextTrackImpl.Line();
					for (int i = activity.posHighlighted+1; i<activity.textTract.getSubs().size();i++){
						l=activity.textTract.getSubs().get(i);
						if (pos >=l.from && pos <l.to)//the video play the current item
						{
							activity.posHighlighted=i;
							if(activity.posHighlighted==lastHighlighted) continue;
							publishProgress();
							lastHighlighted=activity.posHighlighted;
							activity.learningPoint++;
							break;
						}
					}	
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}		
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		// Starts a test on one highlighted line in every five, picked by the random
		// index_practice_mode set in onCreate.
		if(activity.isModeTest && activity.posHighlighted%5==activity.index_practice_mode){
			activity.playTestMode();
		}
		if(activity.ln_learning_view.getVisibility()==View.VISIBLE){
			if (activity.isAutoScroll){
				activity.listView.smoothScrollToPositionFromTop(activity.posHighlighted, 0);
			}
			activity.adapter.setPosHighlighted(activity.posHighlighted);
		}
		if(!activity.isUsedWordTranslate &&(activity.posHighlighted%10)==3){
			KunKunUtils.showToastMessage(activity, activity.getString(R.string.infomation_for_tap_to_word));
		}
	}
}
