package com.draledex.adapter;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.draledex.R;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.ImportUtils;
import com.draledex.utils.KunKunLog;

import java.lang.ref.WeakReference;

/**
 * Checks in the background whether a video has subtitles and stores the result on the DTO. The
 * button is held weakly so the task does not keep the view alive.
 */
class ListVideosAdapter$CheckSubtitleTask extends AsyncTask<String, Void, String>
{
	private final WeakReference<Button> buttonViewReference;
	
	private final VideoDTO videoDTO;

	public ListVideosAdapter$CheckSubtitleTask( VideoDTO videoDTO, Button button)
	{	
		this.buttonViewReference = new WeakReference<Button>(button);
		this.videoDTO = videoDTO;
	}

	protected String doInBackground( String... urls )
	{
		if ("d7C6W4kY-KQ".equals(this.videoDTO.videoId))
		{
			KunKunLog.d(KunKunLog.LOG_TAG, (new StringBuilder(
				"doInBackground called ")).append(urls[0]).toString());
	    }
		String result = this.videoDTO.subtitle;
		// The check runs only while subtitle is null, and its result is stored on the DTO.
		if (this.videoDTO.subtitle == null)
		{
			result = ImportUtils.checkHasSubtitle(urls[0]);
			this.videoDTO.subtitle = result;
		}

		return result;
	}

	protected void onPostExecute(String result)
	{   
		int resId = 0;
	    
		String resultRef = result;

		// A cancelled task is treated the same as a video with no subtitles.
		if (isCancelled())
		{
			resultRef = null;
		}

		if (buttonViewReference != null)
	    {
			Button button = buttonViewReference.get();
	    
			if (button != null)
			{
				// A null or empty result hides the button. If the button has been collected,
				// nothing is updated.
				if (( resultRef == null ) || ( "".equals(resultRef) ))
				{
					button.setVisibility( View.GONE );
					resId = R.string.video_do_not_contain;
				}
				else
				{
					button.setVisibility( View.VISIBLE );
					resId = R.string.video_contain;
				}
	        
		        button.setText( resId );
			}
		}
	}
}
