/*
 * Shows vocabulary words as rows, each with stars, a bookmark state and record, audio and
 * translate buttons. Clicks are reported by position to the hosting context, which must implement
 * OnClickListener. Tapping a row makes it the single expanded row, which shows its introduction
 * panel. addNativeAd can put one ad View into the shared data list at AD_INDEX, and getView
 * returns it as is. Positions passed to the listener are indices in this list, so once an ad is in
 * place, words after it are one index higher.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.StringUtil;
import com.draledex.utils.ViewUtils;
import com.draledex.view.ListVocabularyActivity;
import com.facebook.ads.NativeAd;

import java.util.List;

public class VocabularyAdapter extends BaseAdapter {
    /**
     * Holds VocabularyDTO rows plus at most one ad View at AD_INDEX; this is the caller's list,
     * changed in place.
     */
    private List<Object> mDataset;
    private Context context;
    private boolean isWordList;
    private LayoutInflater mInflater;
    OnClickListener onClickListener;
    private NativeAd ad;
    private static final int AD_INDEX = 3;
    /**
     * Position of the expanded row; starting at 0 means the first row opens expanded before any
     * tap.
     */
    int currentSelect = 0;

    /**
     * Constructor of this class
     *
     * @param context must implement {@link OnClickListener}; isWordList is
     *                true when it is a ListVocabularyActivity
     */
    public VocabularyAdapter(Context context, List<Object> data) {
        super();
        this.context = context;
        this.isWordList = context instanceof ListVocabularyActivity;
        mDataset = data;
        mInflater = LayoutInflater.from(context);
        // The cast throws ClassCastException if the context does not implement OnClickListener.
        onClickListener = (OnClickListener) context;
    }

    private void setImageStar(RatingBar imageView, int value) {
        imageView.setRating(value);
    }

    /**
     * Shows the introduction panel with the big stars; answers appear green when the word has at
     * least one star, gray at zero stars, and are hidden when null.
     */
    private void setViewInstroduction(VocabularyDTO vob, ViewHolder holder) {
        holder.introLayout.setVisibility(View.VISIBLE);
        setImageStar(holder.introStars, vob.getStar());
        if (vob.getAnswers() != null) {
            holder.answersText.setVisibility(View.VISIBLE);
            holder.answersText.setText(vob.getAnswers());
            if (vob.getStar() > 0) {
                holder.answersText.setTextColor(holder.answersText.getResources().getColor(R.color.green_text_color));
            } else {
                holder.answersText.setTextColor(holder.answersText.getResources().getColor(R.color.gray_text_color));
            }
        } else {
            holder.answersText.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a new ad view at AD_INDEX, first removing the previous ad view if one is there; any
     * exception is printed and the list stays as it was at that point.
     */
    public synchronized void addNativeAd(NativeAd ad) {
        if (ad == null) return;
        try {
            // The ad needs a word after its slot: with AD_INDEX 3, a list of 3 words gets no ad
            // and a list of 4 does.
            if (mDataset.size() <= AD_INDEX) return;
            KunKunLog.e(KunKunLog.LOG_TAG, "addNativeAd " + VocabularyAdapter.this.ad);
            // Removal checks that the slot really holds a View, so a DTO is never removed by
            // mistake.
            if (VocabularyAdapter.this.ad != null && mDataset.get(AD_INDEX) instanceof
                    View) {
                VocabularyAdapter.this.ad.unregisterView();
                mDataset.remove(AD_INDEX);
                VocabularyAdapter.this.ad = null;
                notifyDataSetChanged();
            }
            VocabularyAdapter.this.ad = ad;
            // After removal the slot holds a word again, so this inserts the new view; if a View
            // is still there, nothing is inserted, which prevents a second ad row.
            if (!(mDataset.get(AD_INDEX) instanceof
                    View)) {
                View adView = mInflater.inflate(R.layout.adview_adapter, null);
                ViewUtils.inflateAd(ad, adView, context);
                mDataset.add(AD_INDEX, adView);
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mDataset.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataset.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // The ad is detected by element type, not by the ad field, and is returned without
        // recycling.
        if (position == AD_INDEX && mDataset.get(position) instanceof View)
            return (View) mDataset.get(position);

        ViewHolder holder;
        // A recycled view without a ViewHolder tag is discarded and a fresh row is inflated, with
        // its child views looked up once and cached.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = mInflater.inflate(R.layout.word_item_adapter, null);
            holder = new ViewHolder();
            holder.container = convertView.findViewById(R.id.container);
            holder.introLayout = convertView.findViewById(R.id.layout_instroduction);
            holder.recordButton = (ImageView) convertView.findViewById(R.id.recording_button);
            holder.audioButton = (ImageView) convertView.findViewById(R.id.audio_button);
            holder.bookmarkButton = (ImageView) convertView.findViewById(R.id.bookmark_button);
            holder.wordText = (TextView) convertView.findViewById(R.id.word_text);
            holder.tvTranslate = (TextView) convertView.findViewById(R.id.tvTranslate);
            holder.shortMeanText = (TextView) convertView.findViewById(R.id.short_mean_text);
            holder.wordLabel = (TextView) convertView.findViewById(R.id.word_tag);
            holder.answersText = (TextView) convertView.findViewById(R.id.answers_text);
            holder.listStars = (RatingBar) convertView.findViewById(R.id.small_star_number);
            holder.introStars = (RatingBar) convertView.findViewById(R.id.big_star_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every position other than the ad slot must hold a VocabularyDTO, or this cast throws.
        VocabularyDTO vob = (VocabularyDTO) mDataset.get(position);
        if (currentSelect == position) {
            setViewInstroduction(vob, holder);
        } else
            holder.introLayout.setVisibility(View.GONE);

        holder.wordLabel.setText(vob.getWord());
        holder.wordText.setText(vob.getWord());
        if (!StringUtil.isNullOrEmpty(vob.getMean())) {
            holder.tvTranslate.setVisibility(View.VISIBLE);
            holder.tvTranslate.setText(vob.getMean());
        } else {
            holder.tvTranslate.setVisibility(View.GONE);
        }
        holder.wordText.setText(vob.getWord());
        holder.shortMeanText.setText(vob.short_mean);
        // Tapping a row makes it the expanded row and redraws the list, which collapses the
        // previously expanded one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentSelect = position;
                notifyDataSetChanged();
            }
        });
        setImageStar(holder.listStars, vob.getStar());
        setImageStar(holder.introStars, vob.getStar());

        // One listener serves all four buttons and forwards this row's position by view id; other
        // ids are ignored.
        View.OnClickListener onClicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.word_text: {
                        if (onClickListener != null) {
                            onClickListener.onClickTranslate(position);
                        }
                        break;
                    }
                    case R.id.bookmark_button: {
                        if (onClickListener != null) {
                            onClickListener.onClickBookmark(position);
                        }
                        break;
                    }
                    case R.id.recording_button: {
                        if (onClickListener != null) {
                            onClickListener.onClickRecord(position);
                        }
                        break;
                    }
                    case R.id.audio_button: {
                        if (onClickListener != null) {
                            onClickListener.onClickAudioPlay(position);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };

        if (vob.isBookMarkWord()) {
            holder.bookmarkButton.setImageResource(R.drawable.word_bookmark);
        } else {
            holder.bookmarkButton.setImageResource(R.drawable.word_unbookmark);
        }

        // Words without a level get no icon and no translate click; words with a level show the
        // video icon and report translate clicks.
        if (StringUtil.isNullOrEmpty(vob.getLevel())) {
            holder.wordText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.wordText.setOnClickListener(null);
        } else {
            holder.wordText.setOnClickListener(onClicks);
            holder.wordText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_youtube, 0);
        }

        holder.recordButton.setOnClickListener(onClicks);
        holder.audioButton.setOnClickListener(onClicks);
        holder.bookmarkButton.setOnClickListener(onClicks);
        return convertView;
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        View container;
        View introLayout;
        TextView wordText;
        TextView shortMeanText;
        TextView wordLabel;
        TextView answersText;
        ImageView recordButton;
        ImageView audioButton;
        ImageView bookmarkButton;
        RatingBar listStars;
        RatingBar introStars;
        public TextView tvTranslate;
    }

    /**
     * Implemented by the hosting context; each callback receives the list position, counting the
     * ad row when one is present.
     */
    public interface OnClickListener {
        void onClickTranslate(int position);

        void onClickBookmark(int position);

        void onClickRecord(int position);

        void onClickAudioPlay(int position);
    }
}
