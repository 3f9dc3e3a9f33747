/*
 * Shows a list of news articles in a RecyclerView, in one of two modes fixed at construction. In
 * custom mode every row uses one layout. Otherwise rows repeat in blocks of six: one large-image
 * row, then five small-image rows, with the background colour alternating from block to block.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder fills it from the shared article list. Row taps, TTS button taps and favourite
 * taps are passed to listener fields that callers must set before the rows are bound or tapped.
 */
package commonwealth.cw.com.tw.cwapp.Channel.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 分類列表的新聞內容
 */

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder> {

    private static final String TAG = "ChannelListAdapter";
    private Context mContext;
    /**
     * Raw list that every method reads by position and casts to Article, so it must hold only
     * Article objects and must not be null, since getItemCount calls size on it.
     */
    private ArrayList articles; //新聞內容
    private String special;
    private OnItemClickListener mOnItemClickListener;
    private OnFavoriteClickListener onFavoriteClickListener;
    private TTsOnItemClickListener mtTsOnItemClickListener;
    /**
     * Hold the most recently bound large and small holders; each bind of that row type overwrites
     * them.
     */
    private ChannelBigImageViewHolder channelBigImageViewHolder;
    private ChannelSmallImageViewHolder channelSmallImageViewHolder;

    /**
     * A view type of -1 cannot collide with the 0 and 1 used for the large and small rows.
     */
    private static final int TYPE_CUSTOM_CHANNEL_LIST = -1;
    /**
     * When true, getItemViewType skips the six-row pattern and every row uses the custom layout.
     */
    private boolean isCustom = false;


    /**
     * Starts with an empty list, so getItemCount is 0 until setArticles or addArticles supplies
     * data.
     */
    public ChannelListAdapter(Context mContext) {
        this.mContext = mContext;
        this.articles = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself, so later addArticles calls append to that same list object.
     */
    public ChannelListAdapter(Context mContext, ArrayList list, String special) {
        this.articles = list;
        this.mContext = mContext;
        this.special = special;
    }

    /**
     * Passing true here is the only way to enable the custom layout mode.
     */
    public ChannelListAdapter(Context mContext, boolean isCustom) {
        this.mContext = mContext;
        this.articles = new ArrayList<>();
        this.isCustom = isCustom;
    }

    /**
     * Must be called before any TTS button is tapped, because the TTS click handlers call this
     * listener directly.
     */
    public void setTtsOnItemClickListener(TTsOnItemClickListener listener) {
        mtTsOnItemClickListener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row because positions
     * and the block pattern may all shift.
     */
    public void setArticles(ArrayList list) {
        articles = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and reports only the new range. For example, with 10 articles, adding 5
     * reports an insertion at index 10 with count 5, covering positions 10 to 14.
     */
    public void addArticles(ArrayList list) {
        int lastIndex = articles.size();
        articles.addAll(list);
        notifyItemRangeInserted(lastIndex, list.size());
    }

    /**
     * Returns the live list, so changes a caller makes show up in the adapter only after it is
     * notified.
     */
    public ArrayList<Article> getArticles() {
        return articles;
    }

    /**
     * Receives the whole row view and the row's current layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Receives the article whose favourite icon was tapped; the adapter does not change the icon
     * itself.
     */
    public interface OnFavoriteClickListener {
        void onFavoriteClick(Article article);
    }

    /**
     * Receives the tapped TTS button and the adapter position captured when the row was bound.
     */
    public interface TTsOnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * 設定收藏的監聽
     */
    public void setOnFavoriteClickListener(ChannelListAdapter.OnFavoriteClickListener listener) {
        onFavoriteClickListener = listener;
    }

    //類別ID
    @Override
    public int getItemViewType(int position) {

        // Custom mode takes precedence over the position pattern, so every row gets the same type.
        if (isCustom) {
            return TYPE_CUSTOM_CHANNEL_LIST;
        }

        Article article = (Article) articles.get(position);

        // Every sixth position, starting at 0, is a large-image row. Positions 0, 6 and 12 give
        // type 0, and positions 1 to 5 and 7 to 11 give type 1.
        if (position % 6 == 0) {
            return 0;
        } else
            return 1;
    }

    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself, and wraps the
     * view in the holder subclass that onBindViewHolder later casts to for the same type.
     */
    @Override
    public ChannelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // holder當中繫結的View
        ViewGroup holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_CUSTOM_CHANNEL_LIST:
                holder = (ViewGroup) inflater.inflate(R.layout.item_custom_channel_list, parent, false);
                ChannelCustomViewHolder channelCustomViewHolder = new ChannelCustomViewHolder(holder);
                return channelCustomViewHolder;

            case 0:
                holder = (ViewGroup) inflater.inflate(R.layout.channel_list_big_image, parent, false);
                ChannelBigImageViewHolder channelBigImageViewHolder = new ChannelBigImageViewHolder(holder);
                return channelBigImageViewHolder;

            case 1:
                holder = (ViewGroup) inflater.inflate(R.layout.channel_list_small_image, parent, false);
                ChannelSmallImageViewHolder channelSmallImageViewHolder = new ChannelSmallImageViewHolder(holder);
                return channelSmallImageViewHolder;

        }
        // Reached only for a view type other than -1, 0 or 1; getItemViewType never returns one.
        return new ViewHolder(parent);
    }

    /**
     * Recomputes the view type from the position and casts the holder to match, so the type chosen
     * here must agree with the one used in onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(final ChannelListAdapter.ViewHolder holder1, final int position) {

        // A row's click handler is attached only if a listener is already set at bind time. Rows
        // bound before setOnItemClickListener get one only when they are bound again.
        if (mOnItemClickListener != null) {
            holder1.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the tap happens, not when the row was bound, so the
                    // reported index matches the row's current place in the layout.
                    int layoutPosition = holder1.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder1.itemView, layoutPosition);
                }
            });
        }

        Article Article = new Article();
        Article = (Article) articles.get(position);

        // The final copy lets the favourite click handlers below capture this row's article.
        final Article article = Article;
        switch (getItemViewType(position)) {

            case TYPE_CUSTOM_CHANNEL_LIST:
                final ChannelCustomViewHolder holder = (ChannelCustomViewHolder) holder1;
                holder.tvSubTitle.setVisibility(View.GONE);
                holder.channelListTitle.setText(article.getTitle());
                holder.channelListContent.setText(article.getPreface());
                holder.channelListDate.setText(Utility.parsePublishTime(article.getPublishTime()));

                // Decodes at 800 by 536 and caches the transformed result on disk. It shows a
                // preview at a tenth of that size first and falls back to the default picture on
                // error. RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory.
                Glide.with(holder.picture.getContext())
                        .load(article.getImageUrl())
                        .apply(new RequestOptions().override(800, 536))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .encodeQuality(90)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .thumbnail(0.1f)
                        .error(R.mipmap.interest_picdefault)
                        .centerCrop()
                        .into(holder.picture);

                // The TTS button is shown only for a non-null, non-empty audio URL. INVISIBLE
                // keeps the button's space in the layout, so the text does not shift between rows.
                if (article.getAudio_url() != null && !article.getAudio_url().equals("")) {
                    holder.ttsPlay.setVisibility(View.VISIBLE);
                } else {
                    holder.ttsPlay.setVisibility(View.INVISIBLE);
                }

                // Reports the position captured at bind time, not the holder's current position.
                holder.ttsPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mtTsOnItemClickListener.onItemClick(holder.ttsPlay, position);
                    }
                });

                // 只有 type 1 顯示收藏
                if (article.getType().equals("1")) {
                    // Only an article type of exactly "1" shows the favourite icon; getType must
                    // not return null.
                    holder.channelListFavorite.setVisibility(View.VISIBLE);
                } else {
                    holder.channelListFavorite.setVisibility(View.GONE);
                }

                // The icon is set on every bind, because a recycled holder would otherwise keep
                // the previous article's on or off state.
                if (article.getIsFavorite().equals("1")) {
                    holder.channelListFavorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favorite_on));
                } else {
                    holder.channelListFavorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favorite_off));
                }

                // Logs each tap but only forwards it when a favourite listener has been set.
                holder.channelListFavorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Timber.d("onFavoriteClick");
                        if (onFavoriteClickListener != null) {
                            Timber.d("onFavoriteClick onFavoriteClickListener +");
                            onFavoriteClickListener.onFavoriteClick(article);
                        }
                    }
                });

                break;
            case 0:
                // Unlike the custom row, this Glide call shows the default picture as a
                // placeholder while loading, and it adds no size override or thumbnail.
                channelBigImageViewHolder = (ChannelBigImageViewHolder) holder1;
                Glide.with(channelBigImageViewHolder.picture.getContext())
                        .load(article.getImageUrl()).format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.interest_picdefault).error(R.mipmap.interest_picdefault).centerCrop()
                        .into(channelBigImageViewHolder.picture);
                channelBigImageViewHolder.date.setText(Utility.parsePublishTime(article.getPublishTime()));
                channelBigImageViewHolder.title.setText(article.getTitle());
                channelBigImageViewHolder.content.setText(article.getPreface());

                // Alternates colours by block of six rows. Position 7 gives 7 / 6 = 1, and 1 % 2 =
                // 1, so it gets a grey background with a white line. Positions 0 to 5 give 0 and
                // get a white background with a grey line.
                if (position / 6 % 2 == 0) {
                    channelBigImageViewHolder.background.setBackgroundResource(R.color.white);
                    channelBigImageViewHolder.line.setBackgroundResource(R.color.grayeb);
                } else {
                    channelBigImageViewHolder.background.setBackgroundResource(R.color.grayeb);
                    channelBigImageViewHolder.line.setBackgroundResource(R.color.white);
                }

                // type = 3 不顯示; 判斷是否為編輯精選 isAttribute = 2
                if (article.getType().equals("3")) {
                    // Type "3" hides the editor's-pick label before isAttribute is checked.
                    // Otherwise the label shows only when isAttribute is non-null and equal to
                    // "2".
                    channelBigImageViewHolder.isAttribute.setVisibility(View.GONE);
                } else if (article.getIsAttribute() != null && article.getIsAttribute().equals("2")) {
                    channelBigImageViewHolder.isAttribute.setVisibility(View.VISIBLE);
                } else {
                    channelBigImageViewHolder.isAttribute.setVisibility(View.GONE);
                }

                if (article.getAudio_url() != null && !article.getAudio_url().equals("")) {
                    channelBigImageViewHolder.tts_play.setVisibility(View.VISIBLE);
                } else {
                    channelBigImageViewHolder.tts_play.setVisibility(View.INVISIBLE);
                }

                // Passes the clicked view itself, which is this holder's TTS button, to the TTS
                // listener.
                channelBigImageViewHolder.tts_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mtTsOnItemClickListener.onItemClick(view, position);
                    }
                });

                // 只有 type 1 顯示收藏
                if (article.getType().equals("1")) {
                    channelBigImageViewHolder.favorite.setVisibility(View.VISIBLE);
                } else {
                    channelBigImageViewHolder.favorite.setVisibility(View.GONE);
                }

                if (article.getIsFavorite().equals("1")) {
                    channelBigImageViewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favorite_on));
                } else {
                    channelBigImageViewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favorite_off));
                }

                channelBigImageViewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onFavoriteClickListener != null) {
                            onFavoriteClickListener.onFavoriteClick(article);
                        }
                    }
                });

                break;
            case 1:
                // Same binding steps as the large row, but the small row has no type "3" rule for
                // its editor's-pick label.
                channelSmallImageViewHolder = (ChannelSmallImageViewHolder) holder1;
                Glide.with(channelSmallImageViewHolder.picture.getContext())
                        .load(article.getImageUrl()).format(DecodeFormat.PREFER_RGB_565).placeholder(R.mipmap.interest_picdefault).error(R.mipmap.interest_picdefault).centerCrop()
                        .into(channelSmallImageViewHolder.picture);
                channelSmallImageViewHolder.date.setText(Utility.parsePublishTime(article.getPublishTime()));
                channelSmallImageViewHolder.title.setText(article.getTitle());
                channelSmallImageViewHolder.content.setText(article.getPreface());

                // Uses the same block-of-six colour rule as the large row, so a large row and the
                // five small rows after it always share one background.
                if (position / 6 % 2 == 0) {
                    channelSmallImageViewHolder.background.setBackgroundResource(R.color.white);
                    channelSmallImageViewHolder.line.setBackgroundResource(R.color.grayeb);
                } else {
                    channelSmallImageViewHolder.background.setBackgroundResource(R.color.grayeb);
                    channelSmallImageViewHolder.line.setBackgroundResource(R.color.white);
                }

                // 判斷是否為編輯精選 isAttribute = 2
                if (article.getIsAttribute() != null && article.getIsAttribute().equals("2")) {
                    channelSmallImageViewHolder.isEditor.setVisibility(View.VISIBLE);
                } else {
                    channelSmallImageViewHolder.isEditor.setVisibility(View.GONE);
                }

                if (article.getAudio_url() != null && !article.getAudio_url().equals("")) {
                    channelSmallImageViewHolder.tts_play.setVisibility(View.VISIBLE);
                } else {
                    channelSmallImageViewHolder.tts_play.setVisibility(View.INVISIBLE);
                }

                channelSmallImageViewHolder.tts_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mtTsOnItemClickListener.onItemClick(view, position);
                    }
                });

                // 只有 type 1 顯示收藏
                if (article.getType().equals("1")) {
                    channelSmallImageViewHolder.favorite.setVisibility(View.VISIBLE);
                } else {
                    channelSmallImageViewHolder.favorite.setVisibility(View.GONE);
                }

                if (article.getIsFavorite().equals("1")) {
                    channelSmallImageViewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favorite_on));
                } else {
                    channelSmallImageViewHolder.favorite.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.favorite_off));
                }

                channelSmallImageViewHolder.favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onFavoriteClickListener != null) {
                            onFavoriteClickListener.onFavoriteClick(article);
                        }
                    }
                });
                break;

        }
    }

    /**
     * Every row maps one-to-one to an article, with no header or footer rows.
     */
    @Override
    public int getItemCount() {
        return articles.size();
    }

    /**
     * Affects only rows bound after this call.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;

    }

    /**
     * Common base class that lets one adapter type carry all three row holders; it caches no views
     * itself.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);

        }

    }

    /**
     * Looks up the custom row's views once at creation, so binding does not search the view tree
     * each time.
     */
    public class ChannelCustomViewHolder extends ViewHolder {
        public AppCompatImageView picture;
        public TextView tvSubTitle;
        public TextView channelListTitle;
        public TextView channelListContent;
        public ImageView ttsPlay;
        public ImageView channelListFavorite;
        public TextView channelListDate;

        public ChannelCustomViewHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.channel_list_picture);
            tvSubTitle = itemView.findViewById(R.id.tv_sub_title);
            channelListTitle = itemView.findViewById(R.id.channel_list_title);
            channelListContent = itemView.findViewById(R.id.channel_list_content);
            ttsPlay = itemView.findViewById(R.id.tts_play);
            channelListFavorite = itemView.findViewById(R.id.channel_list_favorite);
            channelListDate = itemView.findViewById(R.id.channel_list_date);
        }
    }

    /**
     * Caches the large-image row's views, including the background and divider line that the block
     * colouring recolours.
     */
    public class ChannelBigImageViewHolder extends ViewHolder {
        public RelativeLayout background;
        public AppCompatImageView picture;
        public TextView title;
        public TextView date;
        public TextView content;
        public TextView isAttribute;
        public TextView line;
        public ImageView tts_play;
        public ImageView favorite;

        public ChannelBigImageViewHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.channel_list_background);
            picture = (AppCompatImageView) itemView.findViewById(R.id.channel_list_picture);
            title = (TextView) itemView.findViewById(R.id.channel_list_title);
            date = (TextView) itemView.findViewById(R.id.channel_list_date);
            content = (TextView) itemView.findViewById(R.id.channel_list_content);
            isAttribute = (TextView) itemView.findViewById(R.id.channel_list_isAttribute);
            line = (TextView) itemView.findViewById(R.id.channel_list_line);
            tts_play = (ImageView) itemView.findViewById(R.id.tts_play);
            favorite = (ImageView) itemView.findViewById(R.id.channel_list_favorite);

        }


    }

    /**
     * Caches the small-image row's views, which use their own small-row ids except the shared
     * tts_play id.
     */
    public class ChannelSmallImageViewHolder extends ViewHolder {

        public RelativeLayout background;
        public AppCompatImageView picture;
        public TextView title;
        public TextView date;
        public TextView content;
        public TextView isEditor;
        public TextView line;
        public ImageView tts_play;
        public ImageView favorite;

        public ChannelSmallImageViewHolder(View itemView) {
            super(itemView);
            picture = (AppCompatImageView) itemView.findViewById(R.id.channel_list_small_picture);
            title = (TextView) itemView.findViewById(R.id.channel_list_small_title);
            date = (TextView) itemView.findViewById(R.id.channel_list_small_date);
            content = (TextView) itemView.findViewById(R.id.channel_lis_smallt_content);
            background = (RelativeLayout) itemView.findViewById(R.id.channel_list_small_background);
            line = (TextView) itemView.findViewById(R.id.channel_list_small_line);
            isEditor = (TextView) itemView.findViewById(R.id.channel_list_small_isEditor);
            tts_play = (ImageView) itemView.findViewById(R.id.tts_play);
            favorite = (ImageView) itemView.findViewById(R.id.channel_list_small_favorite);
        }


    }


}
