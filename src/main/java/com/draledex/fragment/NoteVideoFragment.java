/*
 * Loads from the local user database the videos whose note is neither null nor empty and shows
 * them in a list. Each row is a PlaylistItemCell with the note text below it, and a tap hands the
 * video to KunKunUtils.gotoYoutube. The query runs once per onCreateView, after the ListView is
 * found, so a note written elsewhere appears only when this view is built again.
 */
package com.draledex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VideoDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.view.cell.PlaylistItemCell;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the videos the user wrote a note for, newest first, each with its note. A tap opens the
 * video.
 */
public class NoteVideoFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String TAG = NoteVideoFragment.class.getSimpleName();

    private ListView listView;

    /**
     * Starts empty so the adapter shows no rows when the DAO is missing or the query fails.
     */
    private List<VideoDTO> listNoteVideos = new ArrayList<VideoDTO>();

    NoteArrayAdapter arrayAdapter;

    public static NoteVideoFragment getInstance(Bundle bundle) {
        NoteVideoFragment fragment = new NoteVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        noteShowBanner = true;
        View rootView = inflater.inflate(R.layout.fragment_note_video, container, false);
        rootView = super.onCreateView(inflater, (ViewGroup) rootView, savedInstanceState);
        setTitleText(StringUtil.getString(R.string.note_videos_title));

        listView = (ListView) rootView.findViewById(R.id.list_note_video);
        listView.setOnItemClickListener(this);
        loadViewData(rootView);
        return rootView;
    }

    /**
     * Rows come back in the order they were stored, so the list is reversed to put the newest
     * first.
     */
    @Override
    public void loadViewData(View rootView) {
        try {
            Dao<VideoDTO, String> videoDTODao = UserDatabaseHelper.getInstance(getActivity()).getVideoDTODao();
            // When the DAO is null, no query runs and the list keeps whatever it held before.
            if (videoDTODao != null) {
                // Both conditions are needed, because isNotNull alone would keep rows whose note
                // is an empty string.
                listNoteVideos = videoDTODao.queryBuilder().where().isNotNull("note").and().ne("note", "").query();
                Collections.reverse(listNoteVideos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        arrayAdapter = new NoteArrayAdapter();
        listView.setAdapter(arrayAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listNoteVideos directly, which matches the adapter's row order because
        // the list has no header rows.
        KunKunUtils.gotoYoutube(listNoteVideos.get(position));
    }

    /**
     * Each row is the video's PlaylistItemCell with its note below.
     */
    class NoteArrayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listNoteVideos.size();
        }

        @Override
        public Object getItem(int position) {
            return listNoteVideos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id; it is not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            // Only a newly inflated row gets the cell listener. A recycled row already has it and
            // only gets its video and note updated.
            if (row == null) {
                row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_video, parent, false);
                ((PlaylistItemCell) row.findViewById(R.id.cell_note_video)).setListener(NoteVideoFragment.this);
            }
            VideoDTO videoDTO = listNoteVideos.get(position);
            ((PlaylistItemCell) row.findViewById(R.id.cell_note_video)).updateData(videoDTO);
            ((TextView) row.findViewById(R.id.txt_note_video)).setText(videoDTO.note);
            return row;
        }
    }
}
