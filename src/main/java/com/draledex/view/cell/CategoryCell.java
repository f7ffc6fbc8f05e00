package com.draledex.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.CategoryDTO;
import com.draledex.utils.KunKunUtils;

/**
 * Row view for one category: a colored circle holding the first letter of the title, with the
 * title beside it.
 */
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
	 * Circle colors chosen by first letter. Any length works, because the index is taken modulo
	 * the array length.
	 */
	private int icon_color[] = { 2131099649, 2131099656,
			2131099808, 2131099799, 2131099920, 2131099713,
			2131099657, 2131099802, 2131099795, 2131099714,
			2131099808, 2131099859 };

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

		// Inflating with this view as root adds the layout to it and returns this view.
		llItemView = (LinearLayout) inflater.inflate(2131427402,
				this);

		ivAvatar = (ImageView) llItemView.findViewById(2131296455);

		tvCirle = (TextView) llItemView.findViewById(2131296671);
		tvName = (TextView) llItemView.findViewById(2131296536);
		tvAddress = (TextView) llItemView.findViewById(2131296290);

	}

	public void setListener(OnCompositeControlListener listener) {
		this.categoryCellListener = listener;
	}

	public void updateData(CategoryDTO cinema) {
		item = cinema;
		String category =  KunKunUtils.getTitleCategory(cinema.title, 0);
		// The first letter picks the circle's color
		int index = category.charAt(0) % icon_color.length;
		
		KunKunUtils.setColorButtonOval(tvCirle, getResources().getColor(icon_color[index]));
		
		tvCirle.setText(String.valueOf(category.charAt(0)));
		// The name is recomputed from the same title with the same argument, so it matches the
		// letter above.
		tvName.setText(KunKunUtils.getTitleCategory(cinema.title, 0));
	}

}
