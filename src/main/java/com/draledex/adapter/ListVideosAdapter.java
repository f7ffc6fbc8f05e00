package com.draledex.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledex.R;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.VideoDTO;

import java.util.List;

/**
 * Shows video rows plus a loading row, and asks for the next page when the last position is bound.
 */
public class ListVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * The view type comes from VideoDTO.type: "video" gives TYPE_VIDEO, and any other value gives
     * a loading row.
     */
    public final int TYPE_VIDEO = 0;
    public final int TYPE_LOAD_MORE = 1;
    final List<BaseSearchDTO> listVideos;
    boolean loading = false;
    ListVideosAdapter$OnLoadMoreListener loadMoreListener;
    ListVideosAdapter$OnItemClickListener itemClickListener;
    boolean moreDataAvailable = true;
    ListVideosAdapter$OnScrollTopListener scrollTopListener;

    public ListVideosAdapter(Context context, List<BaseSearchDTO> listVideos) {
        this.context = context;
        this.listVideos = listVideos;
    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a VideoDTO with a non-null type, or this line throws.
        VideoDTO item = (VideoDTO) listVideos.get(position);
        if (item.type.equals("video")) {
            return TYPE_VIDEO;
        } else {
            return TYPE_LOAD_MORE;
        }

    }

    /**
     * Clearing loading lets the next bind of the last row request another page.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        loading = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The next page is requested once. loading stays true until notifyDataChanged, so
        // rebinding the last row does not fire the request again. setMoreDataAvailable(false)
        // stops paging.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // scrollTopListener is called without a null check, so it must be set before the first
        // bind.
        boolean isScrollTop = (position == 0 || position == 1) ? true : false;
        scrollTopListener.onScrollToTop(isScrollTop);

        // Loading rows bind no data.
        if (getItemViewType(position) == TYPE_VIDEO) {
            ((ListVideosAdapter$ItemVideoHolder) holder).updateData((VideoDTO) listVideos.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            View itemVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            final ListVideosAdapter$ItemVideoHolder holder = new ListVideosAdapter$ItemVideoHolder(itemVideo);
            itemVideo.setOnClickListener(new ListVideosAdapter$1(this, holder));
            return holder;
        } else {
            View itemLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new ListVideosAdapter$LoadHolder(itemLoading);
        }
    }

    public void setLoadMoreListener(ListVideosAdapter$OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void setOnItemClickListener(ListVideosAdapter$OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnScrollTopListener(ListVideosAdapter$OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }
}
