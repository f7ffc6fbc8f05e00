package com.draledex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.draledex.listener.OnSubtitleActionListener;

import java.io.File;

/**
 * Records the microphone to one file per name in the app's files folder, and plays, checks and
 * deletes that file. One recording and one playback at a time.
 */
public class RecordUtils {
	/**
	 * Sent to the listener of a playback when it ends (ListSubtitleAdapter.ON_PLAY_RECORD_COMPLETE).
	 */
	private static final int ON_PLAY_RECORD_COMPLETE = 18;

	private final Activity activity;
	private MediaRecorder recorder;
	private String recordingName;
	private MediaPlayer player;

	public RecordUtils(Activity activity) {
		this.activity = activity;
	}

	private File getFileRecord(String name) {
		return new File(activity.getFilesDir(), name + ".3gp");
	}

	/**
	 * Starts recording into the file for name, replacing it. Without the microphone or the storage
	 * permission it asks for both and returns false; it also returns false if the recorder fails to
	 * start.
	 */
	public boolean recordAudio(String name) {
		if (KunKunUtils.requestPermissions(activity, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		}
		stopRecord();
		stopPlayingAudio();
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(getFileRecord(name).getAbsolutePath());
			recorder.prepare();
			recorder.start();
			recordingName = name;
			return true;
		} catch (Exception e) {
			KunKunLog.e(KunKunLog.LOG_TAG, "recordAudio " + e);
			recorder.release();
			recorder = null;
			return false;
		}
	}

	public void stopRecord() {
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Stopped before any sound was taken: the file holds nothing playable.
			deleteAudioRecorded(recordingName);
		}
		recorder.release();
		recorder = null;
	}

	public boolean checkFileRecord(String name) {
		return getFileRecord(name).exists();
	}

	public void playAudioRecorded(String name) {
		play(name, null, null);
	}

	/**
	 * Plays the recording, then calls listener.onActionClick(18, lineId); the listener must be an
	 * OnSubtitleActionListener.
	 */
	public void playAudioRecorded(Context listener, Object lineId, String name) {
		play(name, (OnSubtitleActionListener) listener, lineId);
	}

	private void play(String name, final OnSubtitleActionListener listener, final Object lineId) {
		stopPlayingAudio();
		File file = getFileRecord(name);
		if (!file.exists()) {
			Toast.makeText(activity, "No record to play", Toast.LENGTH_LONG).show();
			return;
		}
		final MediaPlayer mediaPlayer = new MediaPlayer();
		player = mediaPlayer;
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (player == mediaPlayer) {
					stopPlayingAudio();
				}
				if (listener != null) {
					listener.onActionClick(ON_PLAY_RECORD_COMPLETE, lineId);
				}
			}
		});
		try {
			mediaPlayer.setDataSource(file.getAbsolutePath());
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			KunKunLog.e(KunKunLog.LOG_TAG, "playAudioRecorded " + e);
			stopPlayingAudio();
		}
	}

	public void stopPlayingAudio() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public void deleteAudioRecorded(String name) {
		File file = getFileRecord(name);
		if (file.exists()) {
			file.delete();
		}
	}
}
