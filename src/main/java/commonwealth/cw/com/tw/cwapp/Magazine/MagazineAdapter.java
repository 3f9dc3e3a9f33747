/*
 * Fills a RecyclerView from a list of magazine articles: one large-image header row, then
 * small-image rows. getItemViewType picks the layout from the position, onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it from the Article at that position.
 * What a row shows depends on its index and on whether the article has a magazine id. Row taps and
 * the header's tts_play button are forwarded to listeners set through the two setters. A private
 * helper sends a Firebase analytics event tagged with the issue period, the title and a membership
 * label worked out from locally stored account flags.
 */
package commonwealth.cw.com.tw.cwapp.Magazine;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.home.Util.CwLog;
import commonwealth.cw.com.tw.cwapp.home.Util.FirebaseManager;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.ArrayList;

public class MagazineAdapter extends RecyclerView.Adapter<MagazineAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Article> responses;
    /**
     * Issue label for the header row; a null or empty value hides it.
     */
    private String magazine_period;
    /**
     * The last holder bound of each kind. Both are reassigned on every bind and used only within
     * that bind.
     */
    private SmallImageViewHolder smallImageViewHolder;
    private BigImageViewHolder bigImageViewHolder;
    private OnItemClickListener mOnItemClickListener;
    private TtSClickListener ttSClickListener;

    /**
     * Both managers are looked up in onBindViewHolder, not in the constructor, so the analytics
     * helpers below only work after at least one row has been bound.
     */
    private FirebaseManager firebaseManager;
    private LocalDataManger localDataManger;


    public MagazineAdapter(Context context, ArrayList<Article> responses, String period) {
        mContext = context;
        // Kept by reference, so later changes to the caller's list appear once the adapter is
        // notified.
        this.responses = responses;
        magazine_period = period;

    }

    //recyclerViewItem click handler method
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setTtSClickListener(TtSClickListener listener){
        this.ttSClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup viewGroup = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // getItemViewType only returns 0 or 1; any other value would fall through to the null
        // return.
        switch (viewType) {
            case 0:
                viewGroup = (ViewGroup) inflater.inflate(R.layout.magazine_introduce_big_image, parent, false);
                return new BigImageViewHolder(viewGroup);

            case 1:
                viewGroup = (ViewGroup) inflater.inflate(R.layout.magazine_introduce_small_image, parent, false);
                return new SmallImageViewHolder(viewGroup);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Fetched on every bind through getInstance. The fields keep the latest instance for
        // sendAudioPlay and analyzeUserStatus.
        firebaseManager = FirebaseManager.getInstance(mContext);
        localDataManger = LocalDataManger.getInstance(mContext);

        int viewType = getItemViewType(position);
        final Article article = responses.get(position);

        // The listener is checked at bind time, so rows bound before setOnItemClickListener was
        // called have no click handler until they are rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the position captured at bind time, which can lag behind inserts or
                    // removals that were not followed by a rebind.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        switch (viewType) {
            case 0: //Big Image
                bigImageViewHolder = (BigImageViewHolder) holder;
                bigImageViewHolder.title.setText(article.getTitle());
                bigImageViewHolder.publish_time.setText(Utility.parsePublishTime(article.getPublishTime()));
                // A null or empty period hides the label. Otherwise the label shows the period
                // with the 期 suffix, e.g. "123" becomes "123期".
                if(magazine_period == null || magazine_period.equals("")) {
                    bigImageViewHolder.magazine_period.setVisibility(View.GONE);
                }
                else {
                    bigImageViewHolder.magazine_period.setVisibility(View.VISIBLE);
                    bigImageViewHolder.magazine_period.setText(magazine_period+"期");
                }

                // An image URL that is empty or the literal text "null" falls back to the bundled
                // default picture.
                if(!article.getImageUrl().equals("") & !article.getImageUrl().equals("null")) {
                    Glide.with(mContext).load(article.getImageUrl()).into(bigImageViewHolder.picture);
                } else {
                    Uri uri = Uri.parse("res://sadf/" + R.mipmap.interest_picdefault);
                    Glide.with(mContext).load(R.mipmap.interest_picdefault).into(bigImageViewHolder.picture);
                }

                // Sends the bound position to ttSClickListener. That listener is not null-checked,
                // so it has to be set before the button is tapped.
                bigImageViewHolder.tts_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ttSClickListener.onItemClick(v, position);
                    }
                });
                break;

            case 1: //Small Image
                smallImageViewHolder = (SmallImageViewHolder) holder;
                // Position 1 is the first small row. It always shows the group title and preface
                // with a red separator and hides the picture, whatever the magazine id.
                if (position == 1) {
                    smallImageViewHolder.picture.setVisibility(View.GONE);
                    smallImageViewHolder.group_category.setVisibility(View.VISIBLE);
                    smallImageViewHolder.group_category.setText(article.getMagTitle());
                    smallImageViewHolder.preface.setVisibility(View.VISIBLE);
                    smallImageViewHolder.separate_line_gray.setVisibility(View.GONE);
                    smallImageViewHolder.separate_line_red.setVisibility(View.VISIBLE);

                    if(!article.getImageUrl().equals("") & !article.getImageUrl().equals("null")) {
                        Glide.with(mContext).load(article.getImageUrl()).into(smallImageViewHolder.picture);
                    } else {
                        Uri uri = Uri.parse("res://sadf/" + R.mipmap.interest_picdefault);
                        Glide.with(mContext).load(R.mipmap.interest_picdefault).into(smallImageViewHolder.picture);
                    }
                } else {
                    // Later rows use the gray separator. They show the group title, preface and
                    // picture only when the article has a magazine id; without one, all three are
                    // hidden.
                    smallImageViewHolder.separate_line_red.setVisibility(View.GONE);
                    smallImageViewHolder.separate_line_gray.setVisibility(View.VISIBLE);

                    if (article.getMagId() != null) {
                        smallImageViewHolder.group_category.setVisibility(View.VISIBLE);
                        smallImageViewHolder.group_category.setText(article.getMagTitle());
                        smallImageViewHolder.preface.setVisibility(View.VISIBLE);

                        if(!article.getImageUrl().equals("") & !article.getImageUrl().equals("null")) {
                            Glide.with(mContext).load(article.getImageUrl()).into(smallImageViewHolder.picture);
                        } else {
                            Uri uri = Uri.parse("res://sadf/" + R.mipmap.interest_picdefault);
                            Glide.with(mContext).load(R.mipmap.interest_picdefault).into(smallImageViewHolder.picture);
                        }
                        smallImageViewHolder.picture.setVisibility(View.VISIBLE);

                    } else {
                        smallImageViewHolder.preface.setVisibility(View.GONE);
                        smallImageViewHolder.picture.setVisibility(View.GONE);
                        smallImageViewHolder.group_category.setVisibility(View.GONE);
                    }
                } //else
                // These fields are set on every small row whichever branch ran above, so a reused
                // holder never keeps stale text in them.
                smallImageViewHolder.title.setText(article.getTitle());
                smallImageViewHolder.category.setText(article.getChannel());
                smallImageViewHolder.publish_time.setText(Utility.parsePublishTime(article.getPublishTime()));
                smallImageViewHolder.preface.setText(article.getPreface());
                break;
        } //switch

    } //onBindViewHolder

    @Override
    public int getItemCount() {
        return responses.size();
    }

    @Override
    public int getItemViewType(int position){
        // Index 0 gets the large header layout; every other index gets the small layout.
        if(position == 0)
            return 0; //BigImageViewHolder
        else
            return 1; //SmallImageViewHolder
    }
    /**
     * Common base type, so the adapter's generic parameter covers both row holders.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Non-static, so each header holder is tied to its adapter instance. The play button it finds
     * is wired in onBindViewHolder.
     */
    public class BigImageViewHolder extends ViewHolder{
        public TextView title, magazine_period, publish_time, audio_text;
        private SimpleDraweeView picture;
        private LinearLayout audio_lin;
        private ImageView tts_play;

        public BigImageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.magazine_introduce_big_image_title);
            magazine_period = itemView.findViewById(R.id.magazine_introduce_big_image_magazine_period);
            publish_time = itemView.findViewById(R.id.magazine_introduce_big_image_publish_time);
            picture = itemView.findViewById(R.id.magazine_introduce_big_image_picture);
            tts_play = itemView.findViewById(R.id.magazine_introduce_tts);
        }
    }

    /**
     * Small-row holder. Its separators, picture and group views are toggled per row in
     * onBindViewHolder, so every visibility must be set on each bind to undo the holder's earlier
     * use.
     */
    public class SmallImageViewHolder extends ViewHolder {
        public TextView category, group_category, title, publish_time, preface;
        public View separate_line_gray, separate_line_red;
        public SimpleDraweeView picture;
        public ConstraintLayout constraintLayout;

        public SmallImageViewHolder(View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.magazine_small_layout);
            category = itemView.findViewById(R.id.magazine_introduce_small_image_category);
            group_category = itemView.findViewById(R.id.magazine_introduce_small_image_group_category);
            title = itemView.findViewById(R.id.magazine_introduce_small_image_title);
            publish_time = itemView.findViewById(R.id.magazine_introduce_small_image_publish_time);
            picture = itemView.findViewById(R.id.magazine_introduce_small_image_picture);
            preface = itemView.findViewById(R.id.magazine_introduce_small_image_preface);
            separate_line_gray = itemView.findViewById(R.id.magazine_separate_line_gray);
            separate_line_red = itemView.findViewById(R.id.magazine_separate_line_red);
        }
    }

    /**
     * 事件傳遞監聽，設定監聽事件
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface TtSClickListener{
        void onItemClick(View view,int position);
    }

    /**
     * Builds the event with the keys period, title and member and sends it as
     * magazine_introduction_play. analyzeUserStatus runs twice: once for the event and once for
     * the debug log.
     */
    private void sendAudioPlay(Article article) {
        Bundle params = new Bundle();
        params.putString("period", magazine_period);
        params.putString("title", article.getTitle());
        params.putString("member", analyzeUserStatus());

        firebaseEvent("magazine_introduction_play", params);

            CwLog.d("sendAudioPlay", "期別" + magazine_period
                    + "title" + article.getTitle()
                    + "member" + analyzeUserStatus());
    }
    //------------------------------Firebase
    private void firebaseEvent(String action, Bundle params) {
        // Uses the manager stored during binding; see the firebaseManager field.
        firebaseManager.sendFirebaseLogEvent(action, params);
    }

    /**
     * Turns the stored flags into a label, checking in a fixed order where the first match wins.
     * getFirstLogin false gives unknown, a missing C, W, D or E read flag gives an empty string,
     * then come web-access magazine membership, web access, daily app, magazine membership and
     * finally the E or W read flags. For example, web-access magazine membership N, web access Y
     * and platform 3 give webAccess_member.
     */
    private String analyzeUserStatus() {
        if (!localDataManger.getFirstLogin())
            return "unknown";

        // These null checks run before any equals call on the same flags, so the E and W
        // comparisons near the end never see null.
        if (localDataManger.getCanReadC() == null)
            return "";

        if (localDataManger.getCanReadW() == null)

            return "";

        if (localDataManger.getCanReadD() == null)
            return "";

        if (localDataManger.getCanReadE() == null)
            return "";

        if (localDataManger.getWebAccessMagazineMember().equals("Y")) {
            // Platform 1 or 2 gives the cwApp prefix; any other value gives the webAccess one.
            if (localDataManger.getPlatForm().equals("1") |
                    localDataManger.getPlatForm().equals("2")) {
                return "cwApp_magazine_member";
            }
            else {
                return "webAccess_magazine_member";
            }

        }
        if (localDataManger.getWebAccessMember().equals("Y")) {
            if (localDataManger.getPlatForm().equals("1") |
                    localDataManger.getPlatForm().equals("2")) {
                return "cwApp_member";
            }
            else {
                return "webAccess_member";
            }

        }

        if (localDataManger.getDailyAppMember().equals("Y")) {
            return "dailyApp_member";
        }

        if (localDataManger.getMagazineMember().equals("Y")) {
            return "magazine_member";
        }

        // Reached only when none of the membership flags above is Y.
        if (localDataManger.getCanReadE().equals("Y") |
                localDataManger.getCanReadW().equals("Y"))
        {
            return "webAccess_member";
        }

        // Fallback when every flag checked above is something other than Y.
        return "general_member";
    }
}
