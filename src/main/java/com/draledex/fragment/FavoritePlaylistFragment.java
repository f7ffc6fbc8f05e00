/*
 * Shows the user's favourite playlists in a list. A tap asks FilmController to switch to the
 * screen of the tapped playlist. onCreateView finds the ListView before it calls loadViewData,
 * which sets the adapter on it. The adapter reads the favourites list object of the global data
 * directly.
 */
package com.draledex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.draledex.R;
import com.draledex.common.ActionEvent;
import com.draledex.common.ActionEventConstant;
import com.draledex.common.KunKunInfo;
import com.draledex.controller.FilmController;
import com.draledex.dto.PlaylistDTO;
import com.draledex.utils.StringUtil;
import com.draledex.view.cell.PlaylistCell;

import java.util.List;

/**
 * Lists the playlists the user marked as favourite; a tap opens the playlist's videos.
 */
public class FavoritePlaylistFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = "FavoritePlaylistFragment";

    private ListView listView;

    /**
     * This is the global data's own list, not a copy. Rows added to it show when the adapter next
     * draws, but it is fetched again only when loadViewData runs.
     */
    private List<PlaylistDTO> listPlaylists;

    FavoriteArrayAdapter arrayAdapter;

    public static FavoritePlaylistFragment getInstance(Bundle bundle) {
        FavoritePlaylistFragment fragment = new FavoritePlaylistFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Passes the playlist under the "playlist" key with action 27 to switch screens.
     */
    protected void openPlaylist(PlaylistDTO playlist) {
        ActionEvent action = new ActionEvent();
        action.sender = this;
        Bundle bundle = new Bundle();
        // PlaylistDTO is a BaseSearchDTO, which is Serializable, so it can go into the Bundle. The
        // target screen must read it under the same "playlist" key.
        bundle.putSerializable("playlist", playlist);
        action.viewData = bundle;
        action.action = ActionEventConstant.GOTO_PLAY_LIST_ITEM;
        FilmController.getInstance().handleSwitchFragment(action);
    }

    @Override
    public void loadViewData(View rootView) {
        // A new adapter is made each time, so a later call to loadViewData rebinds the list from
        // scratch.
        listPlaylists = KunKunInfo.getInstance().getGlobalData().getFavoritePlaylists();
        arrayAdapter = new FavoriteArrayAdapter();
        listView.setAdapter(arrayAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before super.onCreateView so the base class skips the banner.
        noteShowBanner = true;
        View rootView = inflater.inflate(R.layout.fragment_favorite_playlist, container, false);
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        setTitleText(StringUtil.getString(R.string.favorite_playlists_title));

        // listView must be assigned before loadViewData runs, because that method calls setAdapter
        // on it.
        listView = (ListView) rootView.findViewById(R.id.list_favorite_playlist);
        listView.setOnItemClickListener(this);
        loadViewData(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // pos indexes listPlaylists directly. This holds because the adapter shows the list in
        // order and the ListView has no header rows.
        openPlaylist(listPlaylists.get(pos));
    }

    /**
     * Favourite rows are PlaylistCells of TYPE_FAVORITE, which show no like button.
     */
    class FavoriteArrayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listPlaylists.size();
        }

        @Override
        public Object getItem(int pos) {
            return listPlaylists.get(pos);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; ids are not stable when the list changes.
            return position;
        }

        @Override
        public View getView(int pos, View cv, ViewGroup parent) {
            PlaylistCell playlistCell;
            // The listener and the favourite type are set only when a cell is created. A recycled
            // cell keeps them, so only its data is refreshed.
            if (cv == null) {
                playlistCell = new PlaylistCell(parent.getContext());
                playlistCell.setListener(FavoritePlaylistFragment.this);
                playlistCell.setPlaylistCellType(PlaylistCell.TYPE_FAVORITE);
            } else {
                playlistCell = (PlaylistCell) cv;
            }
            playlistCell.updateData(listPlaylists.get(pos));
            return playlistCell;
        }
    }
}
