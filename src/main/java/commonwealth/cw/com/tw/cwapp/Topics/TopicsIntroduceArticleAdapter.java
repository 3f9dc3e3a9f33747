/*
 * Binds the articles of one SpecialData group to rows showing each article's title and picture.
 * When an article's image URL is empty or is the text "null", a bundled default picture is shown
 * instead. The group's index in the outer list is stored at construction and passed back unchanged
 * with every click, so the OnItemClickListener gets both the article's position and the group it
 * belongs to. A click handler is attached during binding only if a listener has been set by then.
 */
package commonwealth.cw.com.tw.cwapp.Topics;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.SpecialData;

public class TopicsIntroduceArticleAdapter extends RecyclerView.Adapter<TopicsIntroduceArticleAdapter.TopicsIntroduceArticleViewHolder>{

    private Context context;
    private SpecialData group_object;
    private TopicsIntroduceArticleViewHolder topicsIntroduceArticleViewHolder;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Index of this group in the outer list; it is reported as is on every click so the caller can
     * find the group again.
     */
    private int group_position;
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * position is the clicked row's layout position within this group; group_position is the value
     * given to the constructor.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view, int position, int group_position);
    }

    public class TopicsIntroduceArticleViewHolder extends ViewHolder {

        public TextView title;
        public SimpleDraweeView picture;
        public TopicsIntroduceArticleViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.topics_introduce_title);
            picture = itemView.findViewById(R.id.topics_introduce_picture);
        }
    }

    public TopicsIntroduceArticleAdapter(Context context, SpecialData group_object, int group_position) {
        this.context = context;
        this.group_object = group_object;
        this.group_position = group_position;
    }

    @Override
    public TopicsIntroduceArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_introduce_article, parent, false);
        return new TopicsIntroduceArticleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TopicsIntroduceArticleViewHolder holder, final int position){
        topicsIntroduceArticleViewHolder = holder;

        // Title and image URL come from the article at the row's own position; getItemCount uses
        // the size of the same list, so position stays in range.
        String title = group_object.getArticles().get(position).getTitle();
        String imageUrl = group_object.getArticles().get(position).getImageUrl();

        topicsIntroduceArticleViewHolder.title.setText(title);

        // The text "null" counts as no image, just like an empty string; in either case the
        // default mipmap picture is loaded through a res: URI built from its resource id.
        if (!imageUrl.equals("") & !imageUrl.equals("null")) {
            topicsIntroduceArticleViewHolder.picture.setImageURI(imageUrl);
        } else {
            Uri uri = Uri.parse("res://sadf/" + R.mipmap.interest_picdefault);
            topicsIntroduceArticleViewHolder.picture.setImageURI(uri);
        }

        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder when the click happens, so it reflects
                    // the row's current layout position.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos, group_position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return group_object.getArticles().size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
