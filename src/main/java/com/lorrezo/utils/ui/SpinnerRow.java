/*
 * Display-only row that reuses the plain text row layout, tints the title and fills title, tip and
 * menu icon from a PlainDataDTO; unlike PlainTextRow it registers no click handling.
 */
package com.lorrezo.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.dto.client.PlainDataDTO;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;

public class SpinnerRow extends RelativeLayout {
	private RelativeLayout rrRow;
	public TextView tvTitle, tvTip;
	private ImageView ivIconMenu, ivIconNext;

	/**
	 * Both constructors repeat the same inflation and lookups, so a change to one needs the same
	 * change in the other.
	 */
	public SpinnerRow(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.uc_plain_text_row, this);
		rrRow = (RelativeLayout) v.findViewById(R.id.rr_row);
		tvTitle = (TextView) v.findViewById(R.id.tvn_name);
		// The title color comes from the behind_menu_overlay color resource, applied before any
		// data is set.
		tvTitle.setTextColor(context.getResources().getColor(
				R.color.behind_menu_overlay));
		tvTip = (TextView) v.findViewById(R.id.tvn_tip);
		ivIconMenu = (ImageView) v.findViewById(R.id.imv_icon_menu);
		ivIconNext = (ImageView) v.findViewById(R.id.imv_icon_next);

	}

	public SpinnerRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.uc_plain_text_row, this);
		rrRow = (RelativeLayout) v.findViewById(R.id.rr_row);
		tvTitle = (TextView) v.findViewById(R.id.tvn_name);
		tvTitle.setTextColor(context.getResources().getColor(
				R.color.behind_menu_overlay));
		tvTip = (TextView) v.findViewById(R.id.tvn_tip);
		ivIconMenu = (ImageView) v.findViewById(R.id.imv_icon_menu);
		ivIconNext = (ImageView) v.findViewById(R.id.imv_icon_next);

	}

	public static final int VIEW_PLAIN_ROW_CLICK = 1;
	private PlainDataDTO dataDTO;

	public void setContentInOneLine() {
	};

	/**
	 * dataDTO must not be null; an empty or null title or note hides its view.
	 */
	public void setData(PlainDataDTO dataDTO) {
		this.dataDTO = dataDTO;
		if (StringUtil.isNullOrEmpty(dataDTO.title)) {
			tvTitle.setVisibility(View.GONE);
		} else {
			tvTitle.setText(dataDTO.title);
		}
		if (StringUtil.isNullOrEmpty(dataDTO.note)) {
			tvTip.setVisibility(View.GONE);
		} else {
			// typeDTO 1 shows the note as plain text, any other value goes through setSpanStyle.
			if(dataDTO.typeDTO == 1)
				tvTip.setText(dataDTO.note);
			else
				KunKunUtils.setSpanStyle(tvTip, dataDTO.note);	
		}
		// img is a drawable resource id; 0 hides the menu icon.
		if (dataDTO.img != 0) {
			ivIconMenu.setVisibility(View.VISIBLE);
			ivIconMenu.setImageResource(dataDTO.img);
		} else {
			ivIconMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes a View visibility constant to show or hide the next arrow.
	 */
	public void setIconNext(int visibility) {
		ivIconNext.setVisibility(visibility);
	}

}
