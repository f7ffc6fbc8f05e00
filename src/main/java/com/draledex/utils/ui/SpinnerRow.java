/*
 * A non-clickable row that inflates the same plain_text_row layout, darkens the title colour, and
 * fills title, note and icon from a PlainDataDTO in setData. It registers no click listener. When
 * typeDTO is 1, the note is shown as plain text rather than through a span helper.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

public class SpinnerRow extends RelativeLayout {
    public static final int VIEW_PLAIN_ROW_CLICK = 1;

    private RelativeLayout rrRow;
    public TextView tvTitle;
    public TextView tvTip;

    /* Data */
    private PlainDataDTO dataDTO;
    private ImageView ivIconMenu;
    private ImageView ivIconNext;

    /**
     * Constructor
     *
     * @param context
     */
    public SpinnerRow(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.plain_text_row, this);
        rrRow = (RelativeLayout) view.findViewById(R.id.rrRow);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        // getColor(int) reads the colour resource directly; the title colour is set before any
        // data arrives, so setData does not have to set it.
        tvTitle.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        ivIconNext = (ImageView) view.findViewById(R.id.ivIconNext);
    }


    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public SpinnerRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.plain_text_row, this);
        rrRow = (RelativeLayout) view.findViewById(R.id.rrRow);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTextColor(context.getResources().getColor(R.color.dark_gray));
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        ivIconNext = (ImageView) view.findViewById(R.id.ivIconNext);

    }


    public void setContentInOneLine() {
    }

    /**
     * Bind data to view
     *
     * @param dataDTO
     */
    public void setData(PlainDataDTO dataDTO) {
        this.dataDTO = dataDTO;
        // dataDTO must be non-null. Only the icon branch sets VISIBLE again; the title and tip
        // branches set text or hide the view, but leave visibility otherwise untouched.
        if (!StringUtil.isNullOrEmpty(dataDTO.title)) {
            tvTitle.setText(dataDTO.title);
        } else {
            tvTitle.setVisibility(GONE);
        }

        if (!StringUtil.isNullOrEmpty(dataDTO.note)) {
            // typeDTO 1 shows the note as it is; every other value goes through setSpanStyle.
            if (dataDTO.typeDTO == 1) {
                tvTip.setText(dataDTO.note);
            } else {
                KunKunUtils.setSpanStyle(tvTip, dataDTO.note);
            }

        } else {
            tvTip.setVisibility(GONE);
        }

        // 0 is never a valid drawable resource id, so it stands for no icon.
        if (dataDTO.img != 0) {
            ivIconMenu.setVisibility(VISIBLE);
            ivIconMenu.setImageResource(dataDTO.img);
        } else {
            ivIconMenu.setVisibility(GONE);
        }

    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setIconNext(int visible) {
        ivIconNext.setVisibility(visible);
    }
}
