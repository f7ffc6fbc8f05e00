/*
 * A clickable row that shows a title, an optional styled note and an optional menu icon from a
 * PlainDataDTO, and reports taps to a listener. Each constructor inflates the same row layout into
 * this view and caches its children. setData fills them and keeps the DTO, so a later tap can hand
 * it back through OnCompositeControlListener. setListener may come before or after setData,
 * because onClick reads both fields only when the tap happens.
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
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;

public class PlainTextRow extends RelativeLayout implements View.OnClickListener {
    /**
     * Event code passed to the listener when the row is tapped.
     */
    public static final int VIEW_PLAIN_ROW_CLICK = 1;

    protected OnCompositeControlListener listener;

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
    public PlainTextRow(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.plain_text_row, this);
        rrRow = (RelativeLayout) view.findViewById(R.id.rrRow);
        // Clicks are taken on the inner row rather than on this layout, which is why onClick
        // compares against rrRow.
        rrRow.setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        ivIconNext = (ImageView) view.findViewById(R.id.ivIconNext);

    }

    public void setListener(OnCompositeControlListener listener) {
        this.listener = listener;
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public PlainTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.plain_text_row, this);
        rrRow = (RelativeLayout) view.findViewById(R.id.rrRow);
        rrRow.setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTip = (TextView) view.findViewById(R.id.tvTip);
        ivIconMenu = (ImageView) view.findViewById(R.id.ivIconMenu);
        ivIconNext = (ImageView) view.findViewById(R.id.ivIconNext);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps are ignored; if setData was never called, the listener
        // receives a null DTO.
        if (v == rrRow && listener != null) {
            listener.onEvent(VIEW_PLAIN_ROW_CLICK, this, dataDTO);
        }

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
        // dataDTO must be non-null. Only the icon branch sets VISIBLE; the title and tip branches
        // set text but leave visibility as it was.
        if (!StringUtil.isNullOrEmpty(dataDTO.title)) {
            tvTitle.setText(dataDTO.title);
        } else {
            tvTitle.setVisibility(GONE);
        }

        if (!StringUtil.isNullOrEmpty(dataDTO.note)) {
            // typeDTO 1 routes the note through setSpanTimePrice, and any other value through
            // setSpanStyle.
            if (dataDTO.typeDTO == 1) {
                KunKunUtils.setSpanTimePrice(tvTip, dataDTO.note);
            } else {
                KunKunUtils.setSpanStyle(tvTip, dataDTO.note);
            }
        } else {
            tvTip.setVisibility(GONE);
        }

        // img is a drawable resource id; 0 is never a valid id, so it means no icon.
        if (dataDTO.img != 0) {
            ivIconMenu.setVisibility(VISIBLE);
            ivIconMenu.setImageResource(dataDTO.img);
        } else {
            ivIconMenu.setVisibility(GONE);
        }

    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setIconNext(int visible) {

        ivIconNext.setVisibility(visible);
    }
}
