/*
 * Adapts PlainDataDTO items for a spinner: the closed spinner shows the item's title in a plain
 * TextView built in code, and the open drop-down shows each item in a SpinnerRow. Both kinds of
 * view are created once and then reused through convertView.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.dto.client.PlainDataDTO;
import com.lorrezo.utils.ui.SpinnerRow;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter{
	List<PlainDataDTO> items;
	Context context;
	private OnCompositeControlListener listener;
	
	public SpinnerAdapter(Context context, OnCompositeControlListener listener ,List<PlainDataDTO> items){
		this.items= items;
		this.context= context;
		this.listener= listener;
	}
	
	/**
	 * This form leaves the listener null.
	 */
	public SpinnerAdapter(Context context, List<PlainDataDTO> items){
		this.items= items;
		this.context= context;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		// A position past the list returns convertView unchanged, which may be null.
		if(position < this.items.size()){
			if(convertView==null){
				TextView title= new TextView(parent.getContext());
				title.setTextAppearance(context, R.style.Base_TextAppearance_AppCompat_Small);
				title.setTextColor(context.getResources().getColor(R.color.kk_edittext_color));
				convertView= title;
			}
			
			// A recycled view is assumed to be the TextView built above.
			TextView title=(TextView)convertView;
			Object obj= this.getItem(position);
			String key = ((PlainDataDTO)obj).title;
			title.setText(key);
		}
		return convertView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent){
		if(position < this.items.size()){
			if(convertView==null){
				SpinnerRow row= new SpinnerRow(parent.getContext());
				convertView= row;
			}
			SpinnerRow row=(SpinnerRow)convertView;
			Object obj= this.getItem(position);
			// The SpinnerRow fills itself from the whole item through setData.
			row.setData((PlainDataDTO)obj);
		}
		return convertView;
	}
}
