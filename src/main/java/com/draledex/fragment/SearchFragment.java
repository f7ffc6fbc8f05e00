/*
 * Lets the user type a query and filters a preloaded list of videos and playlists each time the
 * text changes. The data comes from the global search data in KunKunInfo and is given to a
 * SearchMoviesAdapter. That adapter's filter calls back onFilterComplete, which shows the list
 * that was hidden during setup. A tapped result is sent on by its typeDTO. Videos go to
 * KunKunUtils.gotoYoutube. Playlists go to FilmController as a GOTO_PLAY_LIST_ITEM switch, with
 * the playlist under "playlist", the key PlaylistItemFragment reads.
 */
package com.draledex.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.draledex.R;
import com.draledex.adapter.SearchMoviesAdapter;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.controller.FilmController;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.PlaylistDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;

import java.util.List;

public class SearchFragment extends BaseFragment implements TextWatcher,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		Filter.FilterListener {

	private static final String SEARCH_AUTHORITY = "search";
	private static final String SEARCH_SCHEME = "settings";
	public static final String TAG = SearchFragment.class.getSimpleName();
	public static final Uri SEARCH_URI = new Uri.Builder()
			.scheme(SEARCH_SCHEME).authority(SEARCH_AUTHORITY)
			.build();
	private ListView list;
	private Button btnClear;
	private View lnHeader;
	private List<BaseSearchDTO> listAllData;
	private SearchMoviesAdapter adapter;
	private static final int[] IMAGE_IDS = { R.id.ivAvatar };
	private boolean isLoadData;
	EditText edSearch;
	LinearLayout lnContainer;

	public static SearchFragment getInstance(Bundle args) {
		SearchFragment fragment = new SearchFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent. The base class wraps it and the returned view is what the
		// fragment shows, while the child lookups below search the inner layout.
		ViewGroup v = (ViewGroup) inflater.inflate(
				R.layout.fragment_search, null, false);
		View view = super.onCreateView(inflater, v, savedInstanceState);
		setTitleText("");
		list = (ListView) v.findViewById(R.id.listViewSearch);
		list.setOnItemClickListener(this);
		edSearch = (EditText) v.findViewById(R.id.ed_search);
		edSearch.addTextChangedListener(this);
		// Focus and the keyboard are raised together so the user can type at once.
		edSearch.requestFocus();
		turnOnKeyBoard();
		btnClear = (Button) v.findViewById(R.id.imv_clear_search_text);

		btnClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, so the filter runs again with an empty
				// query.
				edSearch.getText().clear();
			}
		});
		// Must exist before loadData, which gives it the data source and attaches it to list.
		adapter = new SearchMoviesAdapter(edSearch);

		loadData();
		return view;
	}

	protected void playVideo(VideoDTO videoDTO) {
		KunKunUtils.gotoYoutube(videoDTO);
	}

	private void gotoPlaylistItems(PlaylistDTO playlistDTO) {
		ActionEvent viewEvent = new ActionEvent();
		viewEvent.sender = this;
		Bundle bundle = new Bundle();
		bundle.putSerializable("playlist", playlistDTO);
		viewEvent.viewData = bundle;
		viewEvent.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
		FilmController.getInstance().handleSwitchFragment(viewEvent);
	}

	private void loadData() {

		listAllData = KunKunInfo.getInstance().getGlobalData().getSearchData();
		adapter.setDataSource(listAllData);
		list.setAdapter(adapter);
		// Hidden until the first filter pass finishes, so no results show before the user types.
		list.setVisibility(View.GONE);
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change starts a new filter pass; this fragment is its listener, so onFilterComplete
		// runs when the pass ends.
		adapter.getFilter().filter(s, this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		turnOffKeyBoard();

		// Reads from the filtered list, because positions refer to the rows shown now, not to
		// listAllData.
		BaseSearchDTO model = adapter.getDataFilter().get(position);

		// typeDTO 0 is a video, 1 is a playlist
		if (model.typeDTO == 0) {
			KunKunUtils.gotoYoutube((VideoDTO) model);
		}
		// Any typeDTO other than 0 or 1 is ignored.
		if (model.typeDTO == 1) {
			gotoPlaylistItems((PlaylistDTO) model);
		}

	}

	@Override
	public void onFilterComplete(int arg0) {
		// Only the first finished pass changes visibility; after that the list stays visible, even
		// when nothing matches.
		if (list.getVisibility() == View.GONE)
			list.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
