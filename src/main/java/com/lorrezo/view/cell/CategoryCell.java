/*
 * Inflates a category row layout into this LinearLayout and, in updateData, fills a circular badge
 * with the first character of the category title and the title beside it. The badge colour comes
 * from a fixed palette indexed by that character's code, so the same first letter always gets the
 * same colour. The listener is stored through setListener.
 */
package com.lorrezo.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.dto.CategoryDTO;
import com.lorrezo.utils.KunKunUtils;

public class CategoryCell extends LinearLayout {
	// add more action click at here
	public static final int VIEW_PLAIN_ROW_CLICK = 1;

	protected OnCompositeControlListener listener;

	private LinearLayout llItemView;

	private ImageView ivAvatar;
	private TextView tvCirle, tvName, tvAddress;
	private LinearLayout llCinemaAction;
	/**
	 * Twelve colour resource ids; updateData picks one by taking the title's first char code
	 * modulo the array length. Green 500 appears twice, at indexes 2 and 10.
	 */
	private int[] icon_color = new int[] { R.color.color_pink_50, R.color.color_orange_500, R.color.color_green_500, R.color.color_blue_500
			, R.color.color_red_500, R.color.color_amber_500, R.color.color_orange_800, R.color.color_deeppurple_500, R.color.color_purple_500
			, R.color.color_brown_500, R.color.color_green_500, R.color.color_gray_500 };

	/**
	 * Holds an empty DTO until updateData replaces it with the row's item.
	 */
	private CategoryDTO item = new CategoryDTO();

	public CategoryCell(Context context) {
		super(context);
		initView(context);
	}

	public CategoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a non-null root, inflate attaches the layout to this cell and returns the root, so
		// llItemView is this cell itself and the cast to LinearLayout holds.
		llItemView = (LinearLayout) inflater.inflate(R.layout.w_category_cell, this);
		this.ivAvatar = (ImageView) llItemView.findViewById(R.id.ivAvatar);
		this.tvCirle = (TextView) llItemView.findViewById(R.id.tvCirle);
		this.tvName = (TextView) llItemView.findViewById(R.id.tvName);
		this.tvAddress = (TextView) llItemView.findViewById(R.id.tvAddress);
	}

	public void setListener(OnCompositeControlListener listener) {
		this.listener = listener;
	}

	public void updateData(final CategoryDTO item) {
		this.item = item;
		String title = KunKunUtils.getTitleCategory(item.title, 0);
		// Needs a non-empty title from getTitleCategory, because charAt(0) on an empty string
		// throws StringIndexOutOfBoundsException.
		char char_title = title.charAt(0);
		// A char is never negative, so the modulo is always in 0..11; for example 'A' is 65 and 65
		// % 12 = 5, which selects color_amber_500.
		int index_color = (int) char_title % icon_color.length;
		// getColor turns the resource id into an ARGB value before it is applied to the oval
		// background.
		KunKunUtils.setColorButtonOval(tvCirle, getResources().getColor(icon_color[index_color]));
		tvCirle.setText(String.valueOf(char_title));
		tvName.setText(KunKunUtils.getTitleCategory(item.title, 0));
	}

}
