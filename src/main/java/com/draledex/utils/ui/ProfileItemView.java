/*
 * A profile header that inflates its layout once in initView and fills name, email, points and
 * avatar from a UserDTO in setData. Both constructors share initView, so any new child view should
 * be looked up there.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.dto.client.UserDTO;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProfileItemView extends LinearLayout {
    public static final int VIEW_PLAIN_ROW_CLICK = 1;

    private TextView tvnPoint;


    public TextView tvnEmail;
    public TextView tvnName;
    private ImageView imvAvatar;
    /* Data */
    private PlainDataDTO dataDTO;
    private LinearLayout rrRow;


    /**
     * Constructor
     *
     * @param context
     */
    public ProfileItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.profile_item_layout, this);
        this.tvnEmail= (TextView) view.findViewById(R.id.tvnEmail);
        this.tvnName= (TextView) view.findViewById(R.id.tvnName);
        this.imvAvatar= (ImageView) view.findViewById(R.id.imvAvatar);
        this.tvnPoint= (TextView) view.findViewById(R.id.tvnPoint);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public ProfileItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * Bind data to view
     *
     * @param dataDTO
     */
    public void setData(UserDTO dataDTO) {
        // Null parts are concatenated as the text null, so firstName "Ann" with a null lastName
        // shows "Ann null".
        tvnName.setText(dataDTO.firstName + " " + dataDTO.lastName);
        tvnEmail.setText(dataDTO.email);
        // Concatenating with an empty string always hands setText a String form of point.
        tvnPoint.setText(""+dataDTO.point);
        // Universal Image Loader loads linkAvatar into imvAvatar; the shared instance must already
        // be initialised, as the library requires.
        ImageLoader.getInstance().displayImage(dataDTO.linkAvatar, imvAvatar);
    }

}
