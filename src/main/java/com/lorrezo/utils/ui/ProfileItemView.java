/*
 * Profile header view that inflates its own layout and shows a user's full name, email, points and
 * avatar from a UserDTO. Both constructors run initView, so the text and image views exist before
 * setData is called.
 */
package com.lorrezo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorrezo.R;
import com.lorrezo.dto.client.PlainDataDTO;
import com.lorrezo.dto.client.UserDTO;

public class ProfileItemView extends LinearLayout {
	private LinearLayout rrRow;
	private ImageView imvAvatar;
	public TextView tvnName, tvnEmail;
	private TextView tvnPoint;

	public ProfileItemView(Context context) {
		super(context);
		initView();
	}

	public ProfileItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public static final int VIEW_PLAIN_ROW_CLICK = 1;
	private PlainDataDTO dataDTO;

	public void setData(UserDTO dto) {
		// String concatenation turns a null first or last name into the text null.
		tvnName.setText(dto.firstName + " " + dto.lastName);
		tvnEmail.setText(dto.email);
		tvnPoint.setText(dto.point + "");
		// Universal Image Loader fetches linkAvatar and puts the image into the avatar view.
		ImageLoader.getInstance().displayImage(dto.linkAvatar, imvAvatar);
	}

	private void initView() {
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout directly to this view.
		View v = li.inflate(R.layout.uc_profile_item_view, this);
		tvnEmail = (TextView) v.findViewById(R.id.tvn_email);
		tvnName = (TextView) v.findViewById(R.id.tvn_name);
		imvAvatar = (ImageView) v.findViewById(R.id.imv_avatar);
		tvnPoint = (TextView) v.findViewById(R.id.tvn_point);

	}

}
