/*
 * Feeds a RecyclerView with video rows and load-more rows, and asks for the next page when the
 * last row is bound. Each item is cast to VideoDTO and its type string picks the row kind;
 * onCreateViewHolder builds the matching holder and onBindViewHolder fills video rows through
 * ItemVideoHolder.updateData. The loadingMore flag blocks repeat page requests until
 * notifyDataChanged clears it, and moreDataAvailable stops them once the caller says the data is
 * exhausted.
 */
package com.lorrezo.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrezo.R;
import com.lorrezo.dto.BaseSearchDTO;
import com.lorrezo.dto.VideoDTO;

import java.util.List;

/**
 * Adapter displaying videos and loading more videos
 *
 */

public class ListVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_VIDEO = 0;        // Video item
    public final int TYPE_LOAD_MORE = 1;    // Load more item
    /**
     * getItemViewType casts every entry to VideoDTO, so each entry it reads must be one with a
     * non-null type.
     */
    final List<BaseSearchDTO> listVideos; //Store type is VideoDTO or PlayListDTO
    private final Context context;
    ListVideosAdapter$OnItemClickListener itemClickListener;
    ListVideosAdapter$OnLoadMoreListener loadMoreListener;
    ListVideosAdapter$OnScrollTopListener scrollTopListener;
    /**
     * Set when a page request starts and cleared only by notifyDataChanged.
     */
    boolean loadingMore = false;
    boolean moreDataAvailable = true;


    public ListVideosAdapter(Context context, List<BaseSearchDTO> list) {
        this.context = context;
        this.listVideos = list;
    }

    @Override
    public int getItemCount() {
        return listVideos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the type "video" gives a video row; any other string gives a load-more row.
        return (((VideoDTO) listVideos.get(position)).type.equals("video")) ? TYPE_VIDEO : TYPE_LOAD_MORE;

    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Cleared after notifying, so the next bind of the new last row can ask for another page.
        loadingMore = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // With 10 items, binding position 9 requests a page once; binding it again does nothing
        // until notifyDataChanged runs.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loadingMore && loadMoreListener != null) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }

        //Tell the listener whether one of the first two items is being bound
        if (position == 0 || position == 1) {
            // The scroll-top listener is called on every bind with no null check, so it must be
            // set before rows are shown.
            scrollTopListener.onScrollToTop(true);
        } else {
            scrollTopListener.onScrollToTop(false);
        }

        if (getItemViewType(position) == TYPE_VIDEO) {
            ListVideosAdapter$ItemVideoHolder video = (ListVideosAdapter$ItemVideoHolder) holder;
            video.updateData((VideoDTO) listVideos.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_video_layout, parent, false);
            final ListVideosAdapter$ItemVideoHolder holder = new ListVideosAdapter$ItemVideoHolder(itemView);
            //Process event when item click
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder is reused for other
                    // items; it is NO_POSITION when the holder no longer maps to an item, and the
                    // click is then ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // itemClickListener has no null check, so it must be set before the first
                    // click.
                    itemClickListener.onItemClick((VideoDTO) listVideos.get(pos));
                }
            });
            return holder;
        } else {
            View v = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.loaddmore_layout, parent, false);
            // Load-more rows get a bare holder that onBindViewHolder never fills.
            return new ListVideosAdapter$LoadHolder(v);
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

    public void setOnScrollTopListener(ListVideosAdapter$OnScrollTopListener sTopListener) {
        this.scrollTopListener = sTopListener;
    }

}
