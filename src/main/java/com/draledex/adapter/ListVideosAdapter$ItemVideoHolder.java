package com.draledex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogImportVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Binds one video row: thumbnail, title, duration, view count and a colored level badge.
 */
public class ListVideosAdapter$ItemVideoHolder extends RecyclerView.ViewHolder
{
	/**
	 * The import callback casts this to Activity, so the row must be inflated with an Activity
	 * context.
	 */
	final Context context;

	private ImageView ivAvatar;

	private TextView tvName;

	private TextView tvItemCount;

	private Button btnImport;

	private VideoDTO videoDTO;

	private TextView tvLevel;

	private TextView tvViewCount;
	
	private DialogImportVideo dialogImportVideo;

	public ListVideosAdapter$ItemVideoHolder(View itemView)
	{
		super(itemView);
		
		this.context = itemView.getContext();
		this.ivAvatar = ((ImageView)itemView.findViewById(R.id.image_avatar));
		this.tvName = ((TextView)itemView.findViewById(R.id.text_name));
		this.tvItemCount = ((TextView)itemView.findViewById(R.id.text_label_item_count));
		this.tvLevel = ((TextView)itemView.findViewById(R.id.text_label_level));
		this.tvViewCount = ((TextView)itemView.findViewById(R.id.text_view_count));
		this.btnImport = ((Button)itemView.findViewById(R.id.btn_import_video));
		// The dialog of the video bound last is shown.
		this.btnImport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogImportVideo.showDialog();
			}
		});
	}

	public void updateData( VideoDTO videoDto )
	{
		this.videoDTO = videoDto;

		BeeVideoDTO beeVideoDTO = BeeVideoDTO.convertToBeeVideo( videoDto );
	
		// A new import dialog is built on every bind, so it always refers to the video currently
		// shown.
		this.dialogImportVideo = new DialogImportVideo( this.context, beeVideoDTO, 
			new ListVideosAdapter$ItemVideoHolder$1(this));
		this.ivAvatar.setTag(null);
		// The placeholder is set before loading so a recycled row does not keep showing the
		// previous thumbnail while the new one loads.
		this.ivAvatar.setImageResource(R.drawable.ic_noimage);
		
		// Set img
		String linkImage = KunKunUtils.getLinkThumbYoutube(videoDto.videoId);
		
		ImageLoader.getInstance().displayImage(linkImage, this.ivAvatar, KunKunInfo.getInstance().getImageOptions());
		
		if ( !(StringUtil.isNullOrEmpty(videoDto.title)) )
		{
			this.tvName.setText(videoDto.title);
			this.tvName.setVisibility(View.VISIBLE);
		}
		else
		{
			this.tvName.setVisibility(View.GONE);
		}
		// Set Time count
		if ( !(StringUtil.isNullOrEmpty(videoDto.time)) )
		{
			this.tvItemCount.setText(videoDto.time);
			this.tvItemCount.setVisibility(View.VISIBLE);
		}
		else
		{
			this.tvItemCount.setVisibility(View.GONE);
		}
		// Set view count
		if ( !(StringUtil.isNullOrEmpty(videoDto.viewCount)) )
		{
			// calculateViewCount formats the raw count, and the localized label is appended after
			// a space.
			String strViewCount = KunKunUtils.calculateViewCount(videoDto.viewCount);
			this.tvViewCount.setText(strViewCount + " " + this.context.getResources().getString(R.string.view_count));
			this.tvViewCount.setVisibility(View.VISIBLE);
		}
		else
		{
			this.tvViewCount.setVisibility(View.GONE);
		}
		// Set level
	    GradientDrawable bgShape = (GradientDrawable)this.tvLevel.getBackground().mutate();
	    bgShape.setColor(this.context.getResources().getColor(R.color.color_easy));

		// "1" is easy and "2" is medium. Any other value, including null, is shown as hard.
		if ("1".equals(videoDto.level))
		{
			bgShape.setColor(this.context.getResources().getColor(R.color.color_easy));
			this.tvLevel.setText(this.context.getResources().getString(R.string.label_easy));
		}
		else if ("2".equals(videoDto.level))
		{
			bgShape.setColor(this.context.getResources().getColor(R.color.color_medium));
			this.tvLevel.setText(this.context.getResources().getString(R.string.label_medium));
		}
		else
		{
			bgShape.setColor(this.context.getResources().getColor(R.color.color_hard));
			this.tvLevel.setText(this.context.getResources().getString(R.string.label_hard));
		}

	    bgShape.invalidateSelf();
	}
}
