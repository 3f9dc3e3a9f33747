/*
 * Binds a magazine issue and its articles to rows of one layout in a RecyclerView. The issue comes
 * from the first item of a content response, and each article becomes one row. getItemCount
 * decides how many rows there are: one per article, or one header-only row when there are no
 * articles but the issue has an id. onBindViewHolder fills the issue and article fields on every
 * row. It then picks one of four looks: the bare header row, the lead row at position 0, the first
 * article of a magazine group, or a compact row. isFirstArticle and getGroupTitle search the
 * issue's group and article tree to find an article's group.
 */
package commonwealth.cw.com.tw.cwapp.Magazine;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.MagazineContentResponse;
import commonwealth.cw.com.tw.cwapp.Responses.data.ArticlesItem;
import commonwealth.cw.com.tw.cwapp.Responses.data.MagazineContentItem;
import commonwealth.cw.com.tw.cwapp.Responses.data.MagazineGroupItem;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

public class MagazineIntroAdapter extends RecyclerView.Adapter<MagazineIntroAdapter.ViewHolder> {

    public static final String TAG = "MagazineIntroAdapter";
    /**
     * Issue data; every lookup reads only getItems().get(0), for header text and for the magazine
     * groups.
     */
    private MagazineContentResponse response;
    /**
     * One entry per row; row position N shows articlesItems.get(N).
     */
    private List<ArticlesItem> articlesItems;
    private OnItemClickListener onItemClickListener;
    private OnItemTtsClickListener onItemTtsClickListener;
    private OnFavoriteClickListener onFavoriteClickListener;

    /**
     * Fired when a whole row is tapped, with the tapped article and the row position it was bound
     * at.
     */
    interface OnItemClickListener {
        void onItemClick(View view, ArticlesItem item, int position);
    }

    /**
     * Fired by the speaker icon, which is visible only on the lead row at position 0.
     */
    interface OnItemTtsClickListener {
        void onItemTtsClick(View view, ArticlesItem item, int position);
    }

    /**
     * Receives the article id rather than the article, plus the row position, so the caller can
     * toggle the favourite and refresh that row.
     */
    public interface OnFavoriteClickListener{
        void onFavoriteClick(String magazineId, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemTtsClickListener(OnItemTtsClickListener onItemTtsClickListener) {
        this.onItemTtsClickListener = onItemTtsClickListener;
    }

    public void setOnFavoriteClickListener(OnFavoriteClickListener onFavoriteClickListener){
        this.onFavoriteClickListener = onFavoriteClickListener;
    }

    public MagazineIntroAdapter(MagazineContentResponse response, List<ArticlesItem> articlesItems) {
        this.response = response;
        this.articlesItems = articlesItems;
    }

    @NonNull
    @Override
    public MagazineIntroAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_magazine_introduce, parent, false);
        return new MagazineIntroAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MagazineIntroAdapter.ViewHolder holder, int position) {
        // This size check, and the ones in the click lambdas, keep the header-only row from
        // reading articlesItems: in that case the list is empty and position 0 is out of range.
        if (position < articlesItems.size())
            Timber.tag(TAG).d("onBindViewHolder item="+articlesItems.get(position).toString());
        // Each lambda captures the position from bind time. Rechecking the size at click time
        // avoids an index exception if the list shrinks before the row is rebound.
        holder.layoutMagazineIntroduce.setOnClickListener((v)-> {
            if (onItemClickListener != null && position < articlesItems.size()) {
                onItemClickListener.onItemClick(v, articlesItems.get(position), position);
            }
        });

        holder.magazineIntroduceTts.setOnClickListener((v)-> {
            if (onItemTtsClickListener != null && position < articlesItems.size()) {
                onItemTtsClickListener.onItemTtsClick(v, articlesItems.get(position), position);
            }
        });

        // Only articles whose type is the string "1" show the favourite star. For those,
        // isFavorite "1" selects the filled icon and any other value the outline. Every other row
        // hides the star, so a recycled row never keeps a stale one.
        boolean showFavorite = position < articlesItems.size() && articlesItems.get(position).getType() != null && articlesItems.get(position).getType().equals("1");

        if(showFavorite){
            holder.favorite.setVisibility(View.VISIBLE);
            if(articlesItems.get(position).getIsFavorite().equals("1")){
                holder.favorite.setImageDrawable(ContextCompat.getDrawable(holder.layoutBottomContent.getContext(), R.mipmap.favorite_on));
            }
            else {
                holder.favorite.setImageDrawable(ContextCompat.getDrawable(holder.layoutBottomContent.getContext(), R.mipmap.favorite_off));
            }
        }
        else {
            holder.favorite.setVisibility(View.GONE);
        }

        holder.favorite.setOnClickListener(v->onFavoriteClickListener.onFavoriteClick(articlesItems.get(position).getId(), position));

        // When there are articles, the row gets the issue header plus the article's own fields.
        // When there are none, only the issue header is filled. The header fields are set on every
        // row, and the branch at the end hides them again on all rows except position 0.
        if(articlesItems.size()>0){
            //magazinePeriod
            String magazinePeriod = response.getItems().get(0).getMagazinePeriod();
            Timber.d(TAG + " magazinePeriod="+magazinePeriod);
            if(!isNullOrEmpty(magazinePeriod)) {
                // The issue number gets the suffix 期, so a period of "1700" is shown as "1700期".
                holder.magazineIntroducePeriod.setText(magazinePeriod+"期");
                holder.magazineIntroducePeriod.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroducePeriod.setVisibility(View.GONE);
            }
            //title
            String title = response.getItems().get(0).getTitle();
            if(!isNullOrEmpty(title)) {
                holder.magazineIntroduceTitle.setText(title);
                holder.magazineIntroduceTitle.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroduceTitle.setVisibility(View.GONE);
            }
            //publishTime
            String publishTime = response.getItems().get(0).getPublishTime();
            if(!isNullOrEmpty(publishTime)) {
                holder.magazineIntroduceMainPublishTime.setText(Utility.parsePublishTime(publishTime));
                holder.magazineIntroduceMainPublishTime.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroduceMainPublishTime.setVisibility(View.GONE);
            }
            //category
            String groupTitleStr = getGroupTitle(articlesItems.get(position));
            if(!isNullOrEmpty(groupTitleStr)) {
                holder.magazineIntroduceGroupCategory.setText(groupTitleStr);
                holder.magazineIntroduceGroupCategory.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroduceGroupCategory.setVisibility(View.GONE);
            }

            //subtitle
            String subTitle = articlesItems.get(position).getTitle();
            if(!isNullOrEmpty(subTitle)) {
                holder.magazineIntroduceSmallImageTitle.setText(subTitle);
                holder.magazineIntroduceSmallImageTitle.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroduceSmallImageTitle.setVisibility(View.GONE);
            }
            //content
            String content = articlesItems.get(position).getPreface();
            if(!isNullOrEmpty(content)) {
                holder.magazineIntroducePreface.setText(content);
                holder.magazineIntroducePreface.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroducePreface.setVisibility(View.GONE);
            }

            //channelTitle
            String channelTitle = articlesItems.get(position).getChannel();
            // The channel label and the article's own publish time are shown only for type "1"
            // articles that have a non-empty value. They are hidden otherwise, so recycled views
            // are reset.
            if(articlesItems.get(position).getType() != null && articlesItems.get(position).getType().equals("1")) {
                if(!isNullOrEmpty(channelTitle)) {
                    holder.magazineIntroduceCategory.setText(channelTitle);
                    holder.magazineIntroduceCategory.setVisibility(View.VISIBLE);
                } else {
                    holder.magazineIntroduceCategory.setVisibility(View.GONE);
                }
            } else {
                holder.magazineIntroduceCategory.setVisibility(View.GONE);
            }

            //subtitlePublishTime
            String subPublishTime = articlesItems.get(position).getPublishTime();
            // A null type is checked first so that getType().equals is never called on null.
            boolean noCheck = articlesItems.get(position).getType() == null;
            if(!noCheck && articlesItems.get(position).getType().equals("1")) {
                if (!isNullOrEmpty(subPublishTime)) {
                    holder.magazineIntroducePublishTime.setText(Utility.parsePublishTime(subPublishTime));
                    holder.magazineIntroducePublishTime.setVisibility(View.VISIBLE);
                } else {
                    holder.magazineIntroducePublishTime.setVisibility(View.GONE);
                }
            } else {
                holder.magazineIntroducePublishTime.setVisibility(View.GONE);
            }
        }
        else{
            //magazinePeriod
            String magazinePeriod = response.getItems().get(0).getMagazinePeriod();
            Timber.d(TAG + " magazinePeriod="+magazinePeriod);
            if(!isNullOrEmpty(magazinePeriod)) {
                holder.magazineIntroducePeriod.setText(magazinePeriod+"期");
                holder.magazineIntroducePeriod.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroducePeriod.setVisibility(View.GONE);
            }
            //title
            String title = response.getItems().get(0).getTitle();
            if(!isNullOrEmpty(title)) {
                holder.magazineIntroduceTitle.setText(title);
                holder.magazineIntroduceTitle.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroduceTitle.setVisibility(View.GONE);
            }
            //publishTime
            String publishTime = response.getItems().get(0).getPublishTime();
            if(!isNullOrEmpty(publishTime)) {
                holder.magazineIntroduceMainPublishTime.setText(Utility.parsePublishTime(publishTime));
                holder.magazineIntroduceMainPublishTime.setVisibility(View.VISIBLE);
            } else {
                holder.magazineIntroduceMainPublishTime.setVisibility(View.GONE);
            }
        }

        // Matches the single row that getItemCount adds when there are no articles but the first
        // issue item has a non-empty id. Its speaker icon and small image are hidden, and the
        // header text set above stays visible.
        if(position == 0 && articlesItems.size() == 0 && response.getItems().size() > 0 &&
                response.getItems().get(position).getId() != null && !response.getItems().get(position).getId().isEmpty()) {
            holder.magazineIntroduceTts.setVisibility(View.GONE);
            holder.magazineIntroduceSmallImg.setVisibility(View.GONE);
            holder.magazineSeparateLineGray.setVisibility(View.VISIBLE);
            holder.magazineSeparateLineRed.setVisibility(View.GONE);
        }
        else if(position == 0) {
            holder.magazineIntroduceTts.setVisibility(View.VISIBLE);
            holder.magazineIntroduceSmallImg.setVisibility(View.GONE);
            String url = articlesItems.get(position).getImageUrl();
            // Glide shows the bundled placeholder picture when the article has no usable image
            // URL. Loading a resource into the view also replaces any image left from an earlier
            // binding.
            if (!isNullOrEmpty(url))
                Glide.with(holder.itemView.getContext()).load(url).into(holder.magazineIntroduceImg);
            else {
                Glide.with(holder.itemView.getContext()).load(R.mipmap.interest_picdefault).into(holder.magazineIntroduceImg);
            }
            holder.magazineIntroduceImg.setVisibility(View.VISIBLE);
            //change color
            holder.layoutBottomContent.setBackgroundColor(ContextCompat.getColor(holder.layoutBottomContent.getContext(), R.color.grayeb));
            holder.magazineSeparateLineGray.setVisibility(View.VISIBLE);
            holder.magazineSeparateLineRed.setVisibility(View.GONE);
        } else if(isFirstArticle(articlesItems.get(position))) {
            holder.magazineIntroduceTts.setVisibility(View.GONE);
            holder.magazineIntroducePeriod.setVisibility(View.GONE);
            holder.magazineIntroduceTitle.setVisibility(View.GONE);
            holder.magazineIntroduceMainPublishTime.setVisibility(View.GONE);
            holder.magazineIntroduceImg.setVisibility(View.GONE);
            //change color
            holder.layoutBottomContent.setBackgroundColor(ContextCompat.getColor(holder.layoutBottomContent.getContext(), R.color.white));
            String url = articlesItems.get(position).getImageUrl();
            if (!isNullOrEmpty(url))
                Glide.with(holder.itemView.getContext()).load(url).into(holder.magazineIntroduceSmallImg);
            else {
                Glide.with(holder.itemView.getContext()).load(R.mipmap.interest_picdefault).into(holder.magazineIntroduceSmallImg);
            }
            holder.magazineIntroduceSmallImg.setVisibility(View.VISIBLE);
            holder.magazineSeparateLineGray.setVisibility(View.VISIBLE);
            holder.magazineSeparateLineRed.setVisibility(View.GONE);
        } else {
            holder.magazineIntroduceTts.setVisibility(View.GONE);
            holder.magazineIntroducePeriod.setVisibility(View.GONE);
            holder.magazineIntroduceTitle.setVisibility(View.GONE);
            holder.magazineIntroduceMainPublishTime.setVisibility(View.GONE);
            holder.magazineIntroduceImg.setVisibility(View.GONE);
            //change color
            holder.layoutBottomContent.setBackgroundColor(ContextCompat.getColor(holder.layoutBottomContent.getContext(), R.color.white));
            holder.magazineIntroduceGroupCategory.setVisibility(View.GONE);
            holder.magazineIntroduceSmallImg.setVisibility(View.GONE);
            holder.magazineIntroducePreface.setVisibility(View.GONE);
            holder.magazineSeparateLineGray.setVisibility(View.VISIBLE);
            holder.magazineSeparateLineRed.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with no articles and a first issue id of "123", the count is 1. With the same
        // issue and 5 articles, the count is 5. With no articles and a null or empty id, the count
        // is 0. The check is on getItems().size() > 0, so get(0) is read only when there is at
        // least one issue item.
        if(articlesItems.size() == 0 && response.getItems().size() > 0 &&
                response.getItems().get(0).getId() != null && !response.getItems().get(0).getId().isEmpty())
            return 1;
        else
            return articlesItems.size();
    }

    /**
     * Holds the row's views, found once when the row is inflated. Binding then only changes their
     * content and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView magazineIntroducePeriod;
        TextView magazineIntroduceTitle;
        TextView magazineIntroduceMainPublishTime;
        SimpleDraweeView magazineIntroduceImg;
        TextView magazineIntroduceGroupCategory;
        SimpleDraweeView magazineIntroduceSmallImg;
        TextView magazineIntroduceSmallImageTitle;
        TextView magazineIntroducePreface;
        TextView magazineIntroduceCategory;
        TextView magazineIntroducePublishTime;
        View magazineSeparateLineGray;
        View magazineSeparateLineRed;
        ConstraintLayout layoutBottomContent;
        ConstraintLayout layoutMagazineIntroduce;
        ImageView magazineIntroduceTts;
        ImageView favorite;

        public ViewHolder(View view) {
            super(view);

            magazineIntroducePeriod = view.findViewById(R.id.magazine_introduce_period);
            magazineIntroduceTitle = view.findViewById(R.id.magazine_introduce_title);
            magazineIntroduceMainPublishTime = view.findViewById(R.id.magazine_introduce_main_publish_time);
            magazineIntroduceImg = view.findViewById(R.id.magazine_introduce_img);
            magazineIntroduceGroupCategory = view.findViewById(R.id.magazine_introduce_group_category);
            magazineIntroduceSmallImg = view.findViewById(R.id.magazine_introduce_small_img);
            magazineIntroduceSmallImageTitle = view.findViewById(R.id.magazine_introduce_small_image_title);
            magazineIntroducePreface = view.findViewById(R.id.magazine_introduce_preface);
            magazineIntroduceCategory = view.findViewById(R.id.magazine_introduce_category);
            magazineIntroducePublishTime = view.findViewById(R.id.magazine_introduce_publish_time);
            magazineSeparateLineGray = view.findViewById(R.id.magazine_separate_line_gray);
            magazineSeparateLineRed = view.findViewById(R.id.magazine_separate_line_red);
            layoutBottomContent = view.findViewById(R.id.layout_bottom_content);
            layoutMagazineIntroduce = view.findViewById(R.id.layout_magazine_introduce);
            magazineIntroduceTts = view.findViewById(R.id.magazine_introduce_tts);
            favorite = view.findViewById(R.id.magazine_introduce_favorite);
        }
    }

    /**
     * Walks every magazine group of the first issue item but compares only its article at index 0.
     * It returns true on the first id match. Objects.equals makes two null ids count as a match.
     * Example: groups [[a7, a8], [a9]] make a7 and a9 first articles, but not a8.
     */
    private boolean isFirstArticle(ArticlesItem item) {

        for(int i = 0; i< response.getItems().get(0).getMagazineGroup().size(); i++) {
            for(int j = 0; j< response.getItems().get(0).getMagazineGroup().get(i).getArticles().size(); j++) {
                if(j == 0) {
                    if(Objects.equals(item.getId(), response.getItems().get(0).getMagazineGroup().get(i).getArticles().get(j).getId()))
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the title of the first group, in group order, whose article list contains this id.
     * The early null return means equals below is always called on a non-null id. Example: with
     * groups A [a7, a8] and B [a9], a8 gives A's title and a5 gives null.
     */
    private String getGroupTitle(ArticlesItem item) {

        if(item.getId() == null)
            return null;

        for(int i = 0; i< response.getItems().get(0).getMagazineGroup().size(); i++) {
            for(int j = 0; j< response.getItems().get(0).getMagazineGroup().get(i).getArticles().size(); j++) {
                if(item.getId().equals(response.getItems().get(0).getMagazineGroup().get(i).getArticles().get(j).getId()))
                    return response.getItems().get(0).getMagazineGroup().get(i).getTitle();
            }
        }

        return null;
    }

    private boolean isNullOrEmpty(String str) {
        // The literal text "null" counts as empty too, so a field whose value is that string hides
        // its view instead of printing the word.
        if (str == null || str.isEmpty() || str.equals("null"))
            return true;
        else
            return false;
    }
}
