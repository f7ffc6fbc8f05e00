/*
 * Shows the categories stored in the local database as a sectioned list, and opens a playlist
 * screen when one is tapped. loadViewData reads the categories, wraps them in StandardArrayAdapter
 * and then in a SectionListAdapter, and attaches the result to the list view. onResume runs it
 * every time, so the list is rebuilt on each resume. List taps pass through this fragment's
 * onItemClick to the section adapter, whose listener maps the position back into
 * modelData.listAllCinemas and calls gotoPlaylist. Model event 30 stores a shared flag, reloads
 * the list and removes the share footer.
 */
package com.lorrezo.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.ads.NativeAd;
import com.lorrezo.R;
import com.lorrezo.common.ActionEvent;
import com.lorrezo.common.ModelEvent;
import com.lorrezo.controller.FilmController;
import com.lorrezo.dto.CategoryDTO;
import com.lorrezo.model.DatabaseHelper;
import com.lorrezo.sectionedlist.SectionListAdapter;
import com.lorrezo.sectionedlist.SectionListItem;
import com.lorrezo.sectionedlist.SectionListView;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.view.ExamplesActivity;
import com.lorrezo.view.cell.CategoryCell;
import com.lorrezo.view.dto.CinemaViewDTO;

import java.util.ArrayList;
import java.util.List;

public class TabHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "TabHomeFragment";
	private static final String LIST_CINEMAS_SCHEME = "section";
	private static final String LIST_CINEMAS_AUTHORITY = "sectionlistcinemas";
	public static final Uri LIST_CINEMAS_URI = new Uri.Builder().scheme(
			LIST_CINEMAS_SCHEME).authority(LIST_CINEMAS_AUTHORITY).build();
	LinearLayout lnContent;
	private static final int[] IMAGE_IDS = { 2131296455, };
	private SectionListView listView;
	private SectionListAdapter sectionAdapter;
	/**
	 * Holds the category list that the section adapter's click listener indexes into; each
	 * loadViewData call replaces it.
	 */
	CinemaViewDTO modelData = new CinemaViewDTO();
	private StandardArrayAdapter arrayAdapter;
	private LinearLayout lnMore;
	private NativeAd listNativeAd;
	private View lnFooter;

	public TabHomeFragment() {

	}

	public static TabHomeFragment getInstance(Bundle bundle) {
		TabHomeFragment fragment = new TabHomeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		isViewCreated = true;
		// The inflated fragment_tab_home layout is handed to the base class, and the view the base
		// class returns is the one this fragment shows.
		View view = super.onCreateView(inflater,
				(ViewGroup) inflater.inflate(R.layout.fragment_tab_home,
						container, false), savedInstanceState);
		KunKunLog.e("PhucNT4", "movies fragment on creatview");
		setHeaderTitle("");
		return view;
	}

	@Override
	public void loadViewData(View view) {
		setLoadingVisible(View.GONE);
		// Each call rereads the categories and rebuilds both adapters, so the list matches the
		// database after a resume or event 30.
		modelData.listAllCinemas = DatabaseHelper.getInstance(getActivity())
				.getListCategories();
		// The raw cast lets the adapter share the same list object, whose elements are
		// SectionListItem wrappers around CategoryDTO values.
		arrayAdapter = new StandardArrayAdapter(this,
				(List) modelData.listAllCinemas);
		sectionAdapter = new SectionListAdapter(getActivity()
				.getLayoutInflater(), arrayAdapter);
		sectionAdapter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The position is used directly as an index into listAllCinemas, so it
						// must refer to that same list.
						gotoPlaylist((CategoryDTO) ((SectionListItem) modelData.listAllCinemas
								.get(position)).item);
					}
				});

		listView = (SectionListView) view.findViewById(R.id.listView1);
		listView.setDividerHeight(0);
		// Clicks on the list go to this fragment first, which hands them to sectionAdapter.
		listView.setOnItemClickListener(this);
		listView.setAdapter(sectionAdapter);
	}

	@Override
	public void handleModelViewEvent(ModelEvent event) {

		// Only action 30 is handled here; every event still reaches the base handler after the
		// switch.
		switch (event.getActionEvent().action) {
			case 30:
				((ExamplesActivity) getActivity()).closeProgressDialog();
				// Writes is_shared=true to the private "com.lorrezo" preferences; commit writes
				// synchronously before the list is reloaded.
				SharedPreferences preferences = getActivity()
						.getSharedPreferences("com.lorrezo",
								Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("is_shared", true);
				editor.commit();
				loadViewData(getView());
				// Drops the share footer that addFooterView appends.
				listView.removeFooterView(lnMore);
				break;

			default:
				break;
		}
		super.handleModelViewEvent(event);
	}

	/**
	 * Wraps the category under the key "category" with action 26 and lets the FilmController
	 * singleton switch to the playlist fragment.
	 */
	final void gotoPlaylist(CategoryDTO category) {

		ActionEvent actionEvent = new ActionEvent();
		actionEvent.sender = this;
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		actionEvent.viewData = bundle;
		actionEvent.action = 26;

		FilmController.getInstance().handleSwitchFragment(actionEvent);

	}

	/**
	 * Inflates view_load_more with no parent and appends it as the list footer; listView must
	 * already be set by loadViewData.
	 */
	private void addFooterView() {
		lnMore = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.view_load_more, null, false);
		Button btnShare = (Button) lnMore.findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				KunKunUtils.launchToOtherApps();
			}
		});
		listView.addFooterView(lnMore);
	}

	/**
	 * Draws each SectionListItem as a CategoryCell; every row reports id 0.
	 */
	static class StandardArrayAdapter extends BaseAdapter {

		private List<SectionListItem> dataSource = new ArrayList<SectionListItem>();
		private static final int AD_INDEX = 2;

		private LayoutInflater inflater;

		private String[] category_icons;

		private NativeAd ad;

		final TabHomeFragment fragment;

		public StandardArrayAdapter(TabHomeFragment fragment, List list) {
			super();
			this.fragment = fragment;

			this.dataSource = list;

		}

		@Override
		public int getCount() {
			return dataSource.size();
		}

		@Override
		public Object getItem(int position) {
			return dataSource.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			view:
			{
				// For positions inside the list, reuses convertView as a CategoryCell or creates
				// one, fills it with the category and leaves the block; any other position returns
				// convertView unchanged.
				if (position < dataSource.size()) {
					CategoryCell cateCell;
					if (convertView == null) {
						cateCell = new CategoryCell(parent.getContext());
					} else {
						cateCell = (CategoryCell) convertView;
					}
					CategoryDTO category = (CategoryDTO) ((SectionListItem) getItem(position)).item;
					cateCell.updateData(category);
					convertView = cateCell;
					break view;
				}
			}
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Forwards to the section adapter so its click handling and listener apply.
		sectionAdapter.onItemClick(parent, view, position, id);
	}

	@Override
	public void onResume() {
		KunKunLog.e(KunKunLog.LOG_TAG, "Tab Home Fragment On Resume");
		// Reloads before the base onResume, so the adapters are rebuilt on every resume.
		loadViewData(getView());
		super.onResume();
	}

}
