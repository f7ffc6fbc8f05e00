/*
 * Binds one video row: thumbnail, title, duration text, view count and a colored difficulty badge.
 * The constructor looks up the row's views once, and updateData runs on each bind, setting or
 * hiding the thumbnail, each text view and the badge for the new video. Each bind also builds a
 * fresh import dialog around a BeeVideoDTO converted from the video, whose positive action saves
 * that video to the local database.
 */
package com.lorrezo.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.dto.BeeVideoDTO;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.model.BeelearnDatabase;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;
import com.lorrezo.utils.dialog.DialogImportVideo;
import com.lorrezo.utils.dialog.DialogImportVideo$OnclickActionPositive;

/**
 * ItemVideoHolder
 * Update data, holder item video when list video changes
 */
public class ListVideosAdapter$ItemVideoHolder extends RecyclerView.ViewHolder {

	final Context context;
	private TextView tvItemCount, tvLevel, tvViewCount, tvName;
	private Button btnImport;
	private ImageView ivAvatar;
	private VideoDTO videoDTO;
	private DialogImportVideo dialogImportVideo;


	public ListVideosAdapter$ItemVideoHolder(final View itemView) {
		super(itemView);
		this.context = itemView.getContext();
		this.ivAvatar = itemView.findViewById(R.id.iv_background_video);
		this.tvName = itemView.findViewById(R.id.tv_name_video);
		this.tvItemCount = (TextView) itemView.findViewById(R.id.tv_item_count);
		this.tvLevel = (TextView) itemView.findViewById(R.id.tv_level);
		this.tvViewCount = (TextView) itemView.findViewById(R.id.tv_view_count);
		this.btnImport = (Button) itemView.findViewById(R.id.btn_import);
	}


	@SuppressLint("ResourceType")
	public void updateData(VideoDTO video) {
		videoDTO = video;
		BeeVideoDTO beeVideo = BeeVideoDTO.convertToBeeVideo(video);
		this.dialogImportVideo = new DialogImportVideo(context ,
				beeVideo, new DialogImportVideo$OnclickActionPositive() {
			@Override
			public boolean importVideo(final BeeVideoDTO videoDto) {
				final String msg = BeelearnDatabase.getInstance(context).insertNewVideo(videoDto);
				// The message returned by insertNewVideo is shown as a toast; the context must be
				// an Activity or this cast throws.
				KunKunUtils.showToastMessage((Activity) context, msg);
				return true;
			}
		});

		this.ivAvatar.setTag(null);
		// The placeholder goes in first so a recycled row does not keep the previous video's
		// picture while the new thumbnail loads.
		ivAvatar.setImageResource(R.drawable.ic_empty_background_small);
		String thumbYoutube = KunKunUtils.getLinkThumbYoutube(video.videoId);

		ImageLoader.getInstance().displayImage(thumbYoutube, ivAvatar, KunKunInfo.getInstance().getImageOptions());
		// Title, duration and view count are each hidden when null or empty, so no blank text is
		// left in the row.
		if(!StringUtil.isNullOrEmpty(video.title)){
			this.tvName.setText(video.title);
			this.tvName.setVisibility(View.VISIBLE);
		}else{
			this.tvName.setVisibility(View.GONE);
		}
		if(!StringUtil.isNullOrEmpty(video.time)){
			tvItemCount.setText(video.time);
			tvItemCount.setVisibility(View.VISIBLE);
		}else{
			tvItemCount.setVisibility(View.GONE);
		}

		if(!StringUtil.isNullOrEmpty(video.viewCount)){
			// calculateViewCount formats the raw count, and a space plus the views string is
			// appended.
			String viewCount = KunKunUtils.calculateViewCount(video.viewCount)
					+" "+context.getResources().getString(R.string.views);
			tvViewCount.setText(viewCount);
			tvViewCount.setVisibility(View.VISIBLE);
		}else{
			tvViewCount.setVisibility(View.GONE);
		}



		// mutate gives this badge its own drawable state; drawables loaded from the same resource
		// share state, so without it one row's color would show on other rows.
		GradientDrawable gradientDrawable = (GradientDrawable) tvLevel.getBackground().mutate();

		gradientDrawable.setColor(context.getResources().getColor(R.color.kk_level_easy));
		// Level "1" is easy, "2" is medium, and any other value, including null, is hard.
		if ("1".equals(video.level)) {
			gradientDrawable.setColor(context.getResources().getColor(R.color.kk_level_easy));
			tvLevel.setText(context.getResources().getString(R.string.easy));
		} else if ("2".equals(video.level)) {
			gradientDrawable.setColor(context.getResources().getColor(R.color.kk_level_medium));
			tvLevel.setText(context.getResources().getString(R.string.medium));
		} else {
			gradientDrawable.setColor(context.getResources().getColor(R.color.kk_level_hard));
			tvLevel.setText(context.getResources().getString(R.string.hard));
		}

		// Asks the badge drawable to redraw with its new color.
		gradientDrawable.invalidateSelf();
	}
}
