/*
 * Inflates a reusable list row with title, tip, menu icon and next arrow, fills it from a
 * PlainDataDTO and reports taps on the row back through an OnCompositeControlListener. setData
 * stores the DTO that onClick later hands to the listener, so a click before setData sends null
 * data.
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
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.dto.client.PlainDataDTO;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.StringUtil;

public class PlainTextRow extends RelativeLayout implements View.OnClickListener {
	protected OnCompositeControlListener listener;
	private RelativeLayout rrRow;
	public TextView tvTitle, tvTip;
	private ImageView ivIconMenu, ivIconNext;

	public PlainTextRow(Context context) {
		super(context);
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.uc_plain_text_row, this);
		rrRow = (RelativeLayout) v.findViewById(R.id.rr_row);
		// Only the inner row registers this as its click listener, which is what onClick checks
		// for.
		rrRow.setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.tvn_name);
		tvTip = (TextView) v.findViewById(R.id.tvn_tip);
		ivIconMenu = (ImageView) v.findViewById(R.id.imv_icon_menu);
		ivIconNext = (ImageView) v.findViewById(R.id.imv_icon_next);

	}

	public PlainTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.uc_plain_text_row, this);
		rrRow = (RelativeLayout) v.findViewById(R.id.rr_row);
		rrRow.setOnClickListener(this);
		tvTitle = (TextView) v.findViewById(R.id.tvn_name);
		tvTip = (TextView) v.findViewById(R.id.tvn_tip);
		ivIconMenu = (ImageView) v.findViewById(R.id.imv_icon_menu);
		ivIconNext = (ImageView) v.findViewById(R.id.imv_icon_next);

	}

	public static final int VIEW_PLAIN_ROW_CLICK = 1;
	private PlainDataDTO dataDTO;

	@Override
	public void onClick(View v) {
		if (v == rrRow) {
			// Without a listener the tap is dropped silently.
			if (listener != null)
				listener.onEvent(VIEW_PLAIN_ROW_CLICK, this, dataDTO);
		}

	}

	public void setListener(OnCompositeControlListener rowClickListener) {
		this.listener = rowClickListener;
	}

	public void setContentInOneLine() {
	};

	/**
	 * dataDTO must not be null; an empty or null title or note hides its view instead of showing a
	 * blank line.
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
			// typeDTO 1 formats the note through setSpanTimePrice, any other value through
			// setSpanStyle.
			if (dataDTO.typeDTO == 1) {
				KunKunUtils.setSpanTimePrice(tvTip, dataDTO.note);
			} else
				KunKunUtils.setSpanStyle(tvTip, dataDTO.note);
		}
		// img holds a drawable resource id; 0 means no icon, so the icon view is removed from
		// layout.
		if (dataDTO.img != 0) {
			ivIconMenu.setVisibility(View.VISIBLE);
			ivIconMenu.setImageResource(dataDTO.img);
		} else {
			ivIconMenu.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setIconNext(int visibility) {
		ivIconNext.setVisibility(visibility);
	}

}
