/*
 * Shows the categories read from the local database in a sectioned list, and opens a category's
 * playlist when a row is tapped. loadViewData builds the chain. The database categories go into
 * modelData, a StandardArrayAdapter wraps them, a SectionListAdapter wraps that, and the
 * SectionListView shows the result. loadViewData runs on every onResume and again after a
 * GET_MORE_DATA model event, so each run rebuilds both adapters from a fresh query. A tap reaches
 * the fragment's onItemClick, which passes it to the section adapter; the listener registered
 * there turns the position into a CategoryDTO for gotoPlaylist.
 */
package com.draledex.fragment;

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

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.ModelEvent;
import com.draledex.controller.FilmController;
import com.draledex.dto.CategoryDTO;
import com.draledex.model.DatabaseHelper;
import com.draledex.sectionedlist.SectionListAdapter;
import com.draledex.sectionedlist.SectionListItem;
import com.draledex.sectionedlist.SectionListView;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.cell.CategoryCell;
import com.draledex.view.dto.CinemaViewDTO;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class TabHomeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "TabHomeFragment";
	private StandardArrayAdapter arrayAdapter;
	
	private SectionListAdapter sectionAdapter;
	private SectionListView listView;
	LinearLayout lnContainer;

    private NativeAd listNativeAd;
    /**
     * listAllCinemas in this holder is the same list the array adapter shows and the click
     * listener indexes, so it must be reassigned only together with a new adapter.
     */
    CinemaViewDTO modelData = new CinemaViewDTO();

	private LinearLayout lnMore;
	
	private View lnFooter;
    /**
     * Inflates the footer with no parent, so it takes no layout params from the list. Its button
     * launches other apps. The view is kept in lnMore because handleModelViewEvent later removes
     * that same instance from the list.
     */
    private void addFooterView() {
        lnMore = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.more_customer_item_cell, null, false);
        Button btn = (Button) lnMore.findViewById(R.id.button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KunKunUtils.launchToOtherApps();
            }
        });
        listView.addFooterView(lnMore);
    }

	/**
	 * Builds the fragment and attaches the given bundle as its arguments, so they are still there
	 * if the fragment is recreated.
	 */
	public static TabHomeFragment getInstance(Bundle bundle) {
		TabHomeFragment tabHomeFragment = new TabHomeFragment();
		tabHomeFragment.setArguments(bundle);
		return tabHomeFragment;
	}
	
	
	/**
	 * Packs the category into a bundle under the key "category" and sends a GOTO_PLAY_LIST event,
	 * with this fragment as sender, to the FilmController singleton, which performs the fragment
	 * switch.
	 */
	final void gotoPlaylist(CategoryDTO category) {
        //Go to Playlist
        ActionEvent event = new ActionEvent();
        event.sender = this;
        Bundle b = new Bundle();
        b.putSerializable("category", category);
        event.viewData = b;
        event.action = ActionEventConstant.GOTO_PLAY_LIST;
        FilmController.getInstance().handleSwitchFragment(event);
    }

    private static final int[] IMAGE_IDS = new int[]{R.id.ivAvatar};

    /**
     * Adapter over the category rows; each row is a SectionListItem whose item field holds a
     * CategoryDTO, shown in a CategoryCell.
     */
    static class StandardArrayAdapter extends BaseAdapter {

        private static final int AD_INDEX = 2;
        final TabHomeFragment homeFragment;
        private List<SectionListItem> dataSource = new ArrayList<SectionListItem>();
        private LayoutInflater inflater;

        private String[] category_icons;
        private List<Object> list;
        private NativeAd ad;

        public StandardArrayAdapter(TabHomeFragment tabHomeFragment, List dataSource) {
            super();
            homeFragment = tabHomeFragment;
            this.dataSource = dataSource;
        }

        @Override
        public int getCount() {
            return dataSource.size();
        }

        @Override
        public Object getItem(int i) {
            return dataSource.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View cell, ViewGroup viewGroup) {
            CategoryCell ceCategoryCell;
            // For a position at or beyond the list size, the recycled cell is returned as is.
            if(position < dataSource.size()) {
                //Update Data to cell
                SectionListItem item = (SectionListItem)getItem(position);
                CategoryDTO dto = (CategoryDTO)item.item;

                // A recycled cell is reused by casting it to CategoryCell, so this adapter assumes
                // the list only ever hands back cells it created.
                if (cell == null) {
                    ceCategoryCell = new CategoryCell(viewGroup.getContext());
                    cell = ceCategoryCell;
                } else {
                    ceCategoryCell = (CategoryCell) cell;
                }

                ceCategoryCell.updateData(dto);
            }

            return cell;
        }
    }
    private static final String LIST_CINEMAS_SCHEME = "section";
    private static final String LIST_CINEMAS_AUTHORITY = "sectionlistcinemas";
    public static final Uri LIST_CINEMAS_URI = new Uri.Builder().scheme(LIST_CINEMAS_SCHEME)
            .authority(LIST_CINEMAS_AUTHORITY).build();

	public void loadViewData(View root) {
        setLoadingVisible(View.GONE);

        // Each call queries the database again and replaces the list in modelData.
        modelData.listAllCinemas = DatabaseHelper.getInstance(getActivity()).getListCategories();

        arrayAdapter = new StandardArrayAdapter(this, modelData.listAllCinemas);
        sectionAdapter = new SectionListAdapter(getActivity().getLayoutInflater(), arrayAdapter);
        sectionAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is used directly as an index into listAllCinemas, the list given to
				// the array adapter.
				gotoPlaylist((CategoryDTO)modelData.listAllCinemas.get(position).item);
			}
		});
        listView = (SectionListView)root.findViewById(R.id.listView);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        listView.setAdapter(sectionAdapter);
	}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Forwards the list's click to the section adapter, so the listener set on it in
        // loadViewData handles the tap.
        sectionAdapter.onItemClick(adapterView, view, position, id);
    }
	
	@Override
	public void onResume() {
		KunKunLog.e(KunKunLog.LOG_TAG, "Tab Home Fragment On Resume");
		// Runs before super.onResume, so the list is rebuilt from the database each time the
		// fragment resumes.
		loadViewData(getView());

		super.onResume();
	}
	
	@Override
	public void handleModelViewEvent(ModelEvent modelEvent) {
		ActionEvent event = modelEvent.getActionEvent();
		// Only GET_MORE_DATA gets extra handling here; every event, this one included, then goes
		// on to the base class.
		if(event.action == ActionEventConstant.GET_MORE_DATA) {
			((ExamplesActivity)getActivity()).closeProgressDialog();
			
			// Stores is_shared in the "com.draledex" preferences file. commit() writes
			// synchronously before the list is reloaded.
			SharedPreferences.Editor editor = getActivity().getSharedPreferences(
		            "com.draledex", Context.MODE_PRIVATE).edit();
		    editor.putBoolean("is_shared", true);
		    editor.commit();
		    
		    // The reload rebuilds both adapters first; the footer held in lnMore is then taken off
		    // the list.
		    loadViewData(getView());
		    // remove footer view
		    listView.removeFooterView(lnMore);
		} 
		
		super.handleModelViewEvent(modelEvent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set before the base onCreateView runs, which receives the inflated tab_home layout as
		// its container argument.
		noteShowBanner = true;
		int rs = R.layout.tab_home;

        // The layout is inflated without attaching it to container; the base class's returned view
        // is the one the fragment uses.
        View view = super.onCreateView(inflater, (ViewGroup)inflater.inflate(
                rs, container, false), savedInstanceState);
		KunKunLog.e("DevTrace", "movies fragment on creatview");
        setTitleText("");
		return view;
	}	
}
