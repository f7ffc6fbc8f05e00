/*
 * Feeds a RecyclerView with search results, drawing video rows through ItemVideoHolder and any
 * other item as a loading row. Binding the last position asks the load-more listener for the next
 * page, guarded by the loading flag that notifyDataChanged clears; moreDataAvailable stops further
 * requests. Each bind also tells the scroll-top listener whether position 0 or 1 is being bound,
 * and row clicks go to the item-click listener with the VideoDTO at the holder's current position.
 * Video rows open an import dialog that writes the video into the local database, and
 * CheckSubtitleTask checks subtitle availability off the main thread and updates a button.
 */
package com.draledex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.ImportUtils;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogImportVideo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class ListVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    public final int TYPE_VIDEO = 0;
    public final int TYPE_LOAD_MORE = 1;
    /**
     * Held by reference, so items the caller adds to its list appear after a notify call.
     */
    final List<BaseSearchDTO> listVideos;
    /**
     * True from a load-more request until notifyDataChanged; it stops repeated requests while the
     * last row is rebound.
     */
    boolean loading = false;
    OnLoadMoreListener loadMoreListener;
    OnItemClickListener itemClickListener;
    boolean moreDataAvailable = true;
    OnScrollTopListener scrollTopListener;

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
        // Every item is cast to VideoDTO; its type string decides the row kind, and any value
        // other than "video" gives a loading row.
        VideoDTO item = (VideoDTO) listVideos.get(position);
        if (item.type.equals("video")) {
            return TYPE_VIDEO;
        } else {
            return TYPE_LOAD_MORE;
        }

    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
        // Clearing after the notify lets the next bind of the last row request another page.
        loading = false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Example: with 20 items, binding position 19 while more data is available and no request
        // is pending sets loading and calls onLoadMore once.
        if (position >= getItemCount() - 1 && moreDataAvailable && !loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }

        // Positions 0 and 1 count as the top; any other bound position reports false.
        boolean isScrollTop = (position == 0 || position == 1) ? true : false;
        // Called on every bind, so the scroll-top listener must be set before the list is shown.
        scrollTopListener.onScrollToTop(isScrollTop);

        // Loading rows have no data to bind.
        if (getItemViewType(position) == TYPE_VIDEO) {
            ((ItemVideoHolder) holder).updateData((VideoDTO) listVideos.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_VIDEO) {
            View itemVideo = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            final ItemVideoHolder holder = new ItemVideoHolder(itemVideo);
            // One listener per created row; it reads the position at click time, so a recycled row
            // reports the item it shows now.
            itemVideo.setOnClickListener(new RowClickListener(this, holder));
            return holder;
        } else {
            View itemLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadHolder(itemLoading);
        }
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        this.moreDataAvailable = moreDataAvailable;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnScrollTopListener(OnScrollTopListener scrollTopListener) {
        this.scrollTopListener = scrollTopListener;
    }

    static class RowClickListener implements View.OnClickListener {
        final ListVideosAdapter adapter;
        final RecyclerView.ViewHolder holder;

        RowClickListener(ListVideosAdapter adapter, RecyclerView.ViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {

            int position = this.holder.getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or the adapter is refreshing,
            // and such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The item-click listener must be set before rows are clicked.
            this.adapter.itemClickListener
                .onItemClick( (VideoDTO) this.adapter.listVideos.get(position) );
        }
    }

    static class CheckSubtitleTask extends AsyncTask<String, Void, String>
    {
        /**
         * Weak, so a pending task does not keep the button and its row from being collected.
         */
        private final WeakReference<Button> buttonViewReference;

        private final VideoDTO videoDTO;

        public CheckSubtitleTask( VideoDTO videoDTO, Button button)
        {	
            this.buttonViewReference = new WeakReference<Button>(button);
            this.videoDTO = videoDTO;
        }

        protected String doInBackground( String... urls )
        {
            // Logs the URL only for one fixed video id.
            if ("d7C6W4kY-KQ".equals(this.videoDTO.videoId))
            {
                KunKunLog.d(KunKunLog.LOG_TAG, "doInBackground called " + urls[0]);
            }
            // A subtitle already cached on the DTO, an empty string included, skips the check;
            // only null calls ImportUtils.checkHasSubtitle, whose result is stored back on the
            // same DTO for later binds.
            String result = this.videoDTO.subtitle;
            if (this.videoDTO.subtitle == null)
            {
                result = ImportUtils.checkHasSubtitle(urls[0]);
                this.videoDTO.subtitle = result;
            }

            return result;
        }

        protected void onPostExecute(String result)
        {   
            int resId = 0;

            String resultRef = result;

            // A cancelled task is treated as having no subtitle.
            if (isCancelled())
            {
                resultRef = null;
            }

            if (buttonViewReference != null)
            {
                Button button = buttonViewReference.get();

                if (button != null)
                {
                    // Null or empty means no subtitle: the button is hidden but still gets the "do
                    // not contain" text; otherwise it is shown with the "contain" text.
                    if (( resultRef == null ) || ( "".equals(resultRef) ))
                    {
                        button.setVisibility( View.GONE );
                        resId = R.string.video_do_not_contain;
                    }
                    else
                    {
                        button.setVisibility( View.VISIBLE );
                        resId = R.string.video_contain;
                    }

                    button.setText( resId );
                }
            }
        }
    }

    static class ImportVideoAction implements DialogImportVideo.OnclickActionPositive
    {
        final ItemVideoHolder holder;

        ImportVideoAction(ItemVideoHolder holder)
        {
            this.holder=holder;
        }

        @Override
        public boolean importVideo( BeeVideoDTO videoDto )
        {
            // insertNewVideo returns the message shown to the user; the holder's Context must be
            // an Activity for the toast cast to succeed.
            String message = BeelearnDatabase.getInstance(holder.context).insertNewVideo( videoDto );

            KunKunUtils.showToastMessage( (Activity)holder.context, message );

            // Reports true to the dialog whatever message came back.
            return true;
        }
    }

    public static class ItemVideoHolder extends RecyclerView.ViewHolder
    {
        final Context context;

        private ImageView ivAvatar;

        private TextView tvName;

        private TextView tvItemCount;

        private Button btnImport;

        private VideoDTO videoDTO;

        private TextView tvLevel;

        private TextView tvViewCount;

        private DialogImportVideo dialogImportVideo;

        public ItemVideoHolder(View itemView)
        {
            super(itemView);

            this.context = itemView.getContext();
            this.ivAvatar = ((ImageView)itemView.findViewById(R.id.image_avatar));
            this.tvName = ((TextView)itemView.findViewById(R.id.text_name));
            this.tvItemCount = ((TextView)itemView.findViewById(R.id.text_label_item_count));
            this.tvLevel = ((TextView)itemView.findViewById(R.id.text_label_level));
            this.tvViewCount = ((TextView)itemView.findViewById(R.id.text_view_count));
            this.btnImport = ((Button)itemView.findViewById(R.id.btn_import_video));
            // The dialog of the video bound last is shown.
            this.btnImport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogImportVideo.showDialog();
                }
            });
        }

        public void updateData( VideoDTO videoDto )
        {
            this.videoDTO = videoDto;

            BeeVideoDTO beeVideoDTO = BeeVideoDTO.convertToBeeVideo( videoDto );

            // A new dialog is built on each bind, so the import button offers the video currently
            // in the row.
            this.dialogImportVideo = new DialogImportVideo( this.context, beeVideoDTO, 
                new ImportVideoAction(this));
            // Tag and placeholder are reset before loading, so a recycled row does not keep the
            // previous video's thumbnail while the new one loads.
            this.ivAvatar.setTag(null);
            this.ivAvatar.setImageResource(R.drawable.ic_noimage);

            // Set img
            String linkImage = KunKunUtils.getLinkThumbYoutube(videoDto.videoId);

            ImageLoader.getInstance().displayImage(linkImage, this.ivAvatar, KunKunInfo.getInstance().getImageOptions());

            // Null or empty fields hide their view; since visibility is set in both branches, a
            // recycled row never keeps a field from an earlier video.
            if ( !(StringUtil.isNullOrEmpty(videoDto.title)) )
            {
                this.tvName.setText(videoDto.title);
                this.tvName.setVisibility(View.VISIBLE);
            }
            else
            {
                this.tvName.setVisibility(View.GONE);
            }
            // Set Time count
            if ( !(StringUtil.isNullOrEmpty(videoDto.time)) )
            {
                this.tvItemCount.setText(videoDto.time);
                this.tvItemCount.setVisibility(View.VISIBLE);
            }
            else
            {
                this.tvItemCount.setVisibility(View.GONE);
            }
            // Set view count
            if ( !(StringUtil.isNullOrEmpty(videoDto.viewCount)) )
            {
                // The raw count is formatted by KunKunUtils.calculateViewCount and followed by the
                // localized view_count label.
                String strViewCount = KunKunUtils.calculateViewCount(videoDto.viewCount);
                this.tvViewCount.setText(strViewCount + " " + this.context.getResources().getString(R.string.view_count));
                this.tvViewCount.setVisibility(View.VISIBLE);
            }
            else
            {
                this.tvViewCount.setVisibility(View.GONE);
            }
            // Set level
            GradientDrawable bgShape = (GradientDrawable)this.tvLevel.getBackground().mutate();
            bgShape.setColor(this.context.getResources().getColor(R.color.color_easy));

            // Level "1" is easy, "2" is medium, and any other value, null included, is shown as
            // hard.
            if ("1".equals(videoDto.level))
            {
                bgShape.setColor(this.context.getResources().getColor(R.color.color_easy));
                this.tvLevel.setText(this.context.getResources().getString(R.string.label_easy));
            }
            else if ("2".equals(videoDto.level))
            {
                bgShape.setColor(this.context.getResources().getColor(R.color.color_medium));
                this.tvLevel.setText(this.context.getResources().getString(R.string.label_medium));
            }
            else
            {
                bgShape.setColor(this.context.getResources().getColor(R.color.color_hard));
                this.tvLevel.setText(this.context.getResources().getString(R.string.label_hard));
            }

            bgShape.invalidateSelf();
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder
    {
        public LoadHolder(View itemView)
        {
            super(itemView);
        }
    }

    public interface OnItemClickListener
    {
        public abstract void onItemClick( VideoDTO videoDTO );
    }

    public interface OnLoadMoreListener
    {
        public abstract void onLoadMore();
    }

    public interface OnScrollTopListener {
      public abstract void onScrollToTop(boolean isScrollTop);
    }
}
