/*
 * Shows subtitle lines in a list, one text row per line, with the line being heard in bold and a
 * background that follows night mode. getView inflates or recycles a row, keeps its holder both in
 * the view tag and in the shared viewHolder field, then setStyleTextSub styles and fills that
 * field's text view, so the field must be set before styling runs. setPosHighlighted and
 * setIsNightMode change state and ask the list to redraw every row; word taps go to the listener
 * with the CLICK_WORD_FOR_TRANSLATE code.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorrezo.R;
import com.lorrezo.dto.TextTrackImpl$Line;
import com.lorrezo.listener.OnSubtitleActionListener;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.ui.TextViewLongClickable;

import java.util.ArrayList;
import java.util.List;

public class ListSubtitleAdapter extends BaseAdapter{
	/**
	 * Action codes sent to the subtitle listener; the numbering skips 9.
	 */
	public static final int ACTION_PRACTICE_LISTENING = 0;
	public static final int ACTION_SPEAK = 1;
	public static final int ACTION_RECORD_ONE_TRACK = 2;
	
	public static final int ACTION_TRANS_SENTENCE = 3;
	public static final int CLICK_WORD_FOR_TRANSLATE = 4;
	public static final int ACTION_STOP_ONE_TRACK = 5;
	public static final int ACTION_PLAY_ONE_TRACK = 6;
	public static final int ACTION_DELETE_ONE_TRACK = 7;
	public static final int ACTION_LISTEN_ONE_TRACK = 8;

	public static final int ACTION_DISMISS_POPUP = 10;
	public static final int ACTION_PRACTICE_RECORD = 11;
	public static final int ACTION_SHOW_LIST_SUB = 12;
	public static final int ACTION_SHOW_NOTE = 13;
	public static final int ACTION_LISTEN_ALL_FROM_CLICK = 14;
	public static final int ACTION_LISTEN_ONE_TRACK_AND_REPEAT = 15;
	public static final int ACTION_PAUSE_VIDEO = 16;
	public static final int ON_TAB_WORD = 17;
	public static final int ON_PLAY_RECORD_COMPLETE = 18;
	public static final int ACTION_PLAY_VIDEO = 19;
	
	private Context context;
	private LayoutInflater mInflater;
	private OnSubtitleActionListener listener;
	private List<TextTrackImpl$Line> dataSource=new ArrayList<TextTrackImpl$Line>();
	private int posHighlighted; // highlighted position (the subtitle being listened to)
	private final String youtube_id;
	
	public ListSubtitleAdapter(Context context, String id, List<TextTrackImpl$Line> _dataSource) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		// The context must implement OnSubtitleActionListener, or this cast throws
		// ClassCastException.
		this.listener = (OnSubtitleActionListener) context;
		// The caller's list is kept by reference, so destroy clears that same list.
		this.dataSource = _dataSource;
		this.youtube_id = id;
		// The preference defaults to false and replaces the true from the field initializer, which
		// runs before this constructor body.
		isNightMode = (boolean)KunKunUtils.getValuePreference("night_mode", false);
	}
	public void destroy(){
		dataSource.clear();
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.dataSource.size();
	}

	public boolean getIsNightMode(){
		return isNightMode;
	}
	
	@Override
	public Object getItem(int position) {
		return this.dataSource.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	ListSubtitleAdapter$ViewHolder viewHolder;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A position past the end of the list returns convertView unchanged, which may be null.
		if (position < this.dataSource.size()) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_sub, null);
				viewHolder = new ListSubtitleAdapter$ViewHolder(this);
			viewHolder.textView = (TextViewLongClickable) convertView.findViewById(R.id.tv_sub_txt_item_sub);
			KunKunUtils.setTypeFace(context, viewHolder.textView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ListSubtitleAdapter$ViewHolder) convertView.getTag();
		}
		TextTrackImpl$Line line = (TextTrackImpl$Line) getItem(position);
		ViewGroup.LayoutParams layoutParams = this.viewHolder.textView.getLayoutParams();
		// Row height is set again on every bind from a fixed dimension.
		layoutParams.height=context.getResources().getDimensionPixelSize(R.dimen.size_height_layout_sub);
		viewHolder.textView.setLayoutParams(layoutParams);
		
		setStyleTextSub(convertView, position);

		}

		return convertView;
	}

	private boolean isNightMode=true;
	public void setIsNightMode(boolean value){
		isNightMode = value;
		notifyDataSetChanged();
	}
	private void setStyleTextSub(View convertView, int position){
		if(isNightMode)viewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.kk_color_bg_night));
		else viewHolder.textView.setBackgroundColor(context.getResources().getColor(R.color.kk_color_bg));
		// posHighlighted starts at 0, so the first row is bold until setPosHighlighted is called.
		// Highlighted text takes the other mode's background color; in night mode, for example, it
		// uses kk_color_bg on a kk_color_bg_night background.
		if(position == posHighlighted){
			viewHolder.textView.setTypeface(null, Typeface.BOLD);
			if(isNightMode)viewHolder.textView.setTextColor(context.getResources().getColor(R.color.kk_color_bg));
			else viewHolder.textView.setTextColor(context.getResources().getColor(R.color.kk_color_bg_night));
		}else{
			viewHolder.textView.setTypeface(null, Typeface.NORMAL);
			viewHolder.textView.setTextColor(Color.GRAY);
		}
		TextTrackImpl$Line line = (TextTrackImpl$Line) getItem(position);
		if(line.text!=null){
			// The text is trimmed and then has quotes removed, and word taps report this row's
			// position.
			viewHolder.textView.setText(KunKunUtils.removeQuotes(line.text.trim()));
			viewHolder.textView.initOnTabWord(position, listener, CLICK_WORD_FOR_TRANSLATE);
		}
	}	
	public void setPosHighlighted(int position){
		posHighlighted = position;
		notifyDataSetChanged();
	}
}
