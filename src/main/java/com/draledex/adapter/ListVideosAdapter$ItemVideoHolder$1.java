package com.draledex.adapter;

import android.app.Activity;

import com.draledex.dto.BeeVideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.dialog.DialogImportVideo;

/**
 * This is the import dialog's positive action. It inserts the video into the local database and
 * toasts the message it returns.
 */
class ListVideosAdapter$ItemVideoHolder$1 implements DialogImportVideo.OnclickActionPositive
{
	final ListVideosAdapter$ItemVideoHolder holder;

	ListVideosAdapter$ItemVideoHolder$1(ListVideosAdapter$ItemVideoHolder holder)
	{
		this.holder=holder;
	}

	@Override
	public boolean importVideo( BeeVideoDTO videoDto )
	{
		String message = BeelearnDatabase.getInstance(holder.context).insertNewVideo( videoDto );
	
		// holder.context must be an Activity, or this cast throws.
		KunKunUtils.showToastMessage( (Activity)holder.context, message );
	
		return true;
	}
}
