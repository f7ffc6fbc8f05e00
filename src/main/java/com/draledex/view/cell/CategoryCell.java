/*
 * Renders one category as a list row: a colored circle holding the first letter of the category's
 * title, with the title beside it. Either constructor inflates w_category_cell into the cell and
 * binds its child views, so updateData can fill them from a CategoryDTO right after construction.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.CategoryDTO;
import com.draledex.utils.KunKunUtils;

public class CategoryCell extends LinearLayout {

	protected OnCompositeControlListener categoryCellListener;

	public static final int VIEW_PLAIN_ROW_CLICK = 1;

	private TextView tvCirle;
	private TextView tvName;

	private TextView tvAddress;

	private LinearLayout llItemView;

	private ImageView ivAvatar;

	private LinearLayout llCinemaAction;

	private CategoryDTO item = new CategoryDTO();	
	
	/**
	 * Twelve circle colors. updateData picks one by the first letter's char code modulo the array
	 * length, so the same letter always gets the same color; color_green_500 sits at two indexes
	 * and so covers two remainders.
	 */
	private int icon_color[] = { R.color.orange_follow_bn, R.color.color_orange_500,
			R.color.color_green_500, R.color.color_blue_500, R.color.color_red_500, R.color.color_amber_500,
			R.color.color_orange_800, R.color.color_deeppurple_500, R.color.color_purple_500, R.color.color_brown_500,
			R.color.color_green_500, R.color.color_gray_500 };

	public CategoryCell(Context context) {
		super(context);

		initView(context);
	}

	public CategoryCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	private void initView(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this as root attaches the layout's children to the cell and returns the
		// cell itself, so llItemView is this view.
		llItemView = (LinearLayout) inflater.inflate(R.layout.w_category_cell,
				this);

		ivAvatar = (ImageView) llItemView.findViewById(R.id.ivAvatar);

		tvCirle = (TextView) llItemView.findViewById(R.id.tvCirle);
		tvName = (TextView) llItemView.findViewById(R.id.tvName);
		tvAddress = (TextView) llItemView.findViewById(R.id.tvAddress);

	}

	public void setListener(OnCompositeControlListener listener) {
		this.categoryCellListener = listener;
	}

	public void updateData(CategoryDTO cinema) {
		item = cinema;
		String category =  KunKunUtils.getTitleCategory(cinema.title, 0);
		// The first letter picks the circle's color
		int index = category.charAt(0) % icon_color.length;
		
		// For a title starting with 'A' (code 65), 65 % 12 = 5 selects color_amber_500. The string
		// from getTitleCategory must be non-empty, since charAt(0) throws otherwise.
		KunKunUtils.setColorButtonOval(tvCirle, getResources().getColor(icon_color[index]));
		
		tvCirle.setText(String.valueOf(category.charAt(0)));
		tvName.setText(KunKunUtils.getTitleCategory(cinema.title, 0));
	}

}
