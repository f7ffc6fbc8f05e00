/*
 * Adapts a list of PlainDataDTO items to a spinner: the closed spinner shows a styled TextView
 * with the item's title, and the open drop-down shows one SpinnerRow per item filled through
 * setData.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.utils.ui.SpinnerRow;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
	Context context;
    List<PlainDataDTO> items;
    /**
     * Set only by the three-argument constructor; it stays null with the other one.
     */
    private OnCompositeControlListener listener;
    
    public SpinnerAdapter(Context context, OnCompositeControlListener listener, 
    		List<PlainDataDTO> items) {
    	
        this.items = items;
        this.context = context;
        this.listener = listener;
    }
    
    public SpinnerAdapter(Context context, List<PlainDataDTO> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes to it show after a notify call.
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Out-of-range positions return convertView unchanged.
        if (position < items.size()) {
            View rowView = convertView;
            
        	SpinnerRow spinnerRow = null;
        	
        	// Recycled rows are cast back to SpinnerRow, so only views built here may return as
        	// convertView.
        	if ( rowView == null ) {
        	    Context context = parent.getContext();
        	    
        	    spinnerRow = new SpinnerRow( context );
        		
        		rowView = spinnerRow;
        	} else {
        		spinnerRow = (SpinnerRow)rowView;
        	}
        	
        	spinnerRow.setData( (PlainDataDTO)getItem(position) );
        	convertView = rowView;
        }
            
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < items.size()) {
            View rowView = convertView;
            
            TextView textView = null;
            
            if ( rowView == null ) {
        	    Context context = parent.getContext();
                
            	// The view is created with the parent's Context, while its style and colour come
            	// from the adapter's Context.
            	textView = new TextView( context );
                
                // The style is applied first, so the colour set right after it replaces the
                // style's text colour.
                textView.setTextAppearance( this.context, R.style.Drop_Down );
                
                textView.setTextColor( this.context.getResources().getColor( 
                	R.color.dropdown_spinner_text ) );
                
            	rowView = textView;
	        } else {
	    		textView = (TextView)rowView;
	    	}
            
            textView.setText( ((PlainDataDTO)getItem( position ))
            		.title );
            convertView = rowView;
        }

        return convertView;
    }
}
