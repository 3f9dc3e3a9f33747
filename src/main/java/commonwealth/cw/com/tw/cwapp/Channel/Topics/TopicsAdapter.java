/*
 * Binds a list of Article objects to rows inflated from channel_topics_list, each showing a title,
 * preface and picture. onCreateViewHolder always builds a ChannelTopicsViewHolder, and
 * onBindViewHolder casts it back and fills it from the article at that position. The list is held
 * by reference, so the owner can refill it and call notifyDataSetChanged to redraw.
 */
package commonwealth.cw.com.tw.cwapp.Channel.Topics;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import commonwealth.cw.com.tw.cwapp.Model.Article;
import commonwealth.cw.com.tw.cwapp.R;

import java.util.ArrayList;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.ViewHolder> {
    /**
     * List shared with the caller; each element must be an Article, since onBindViewHolder casts
     * every item it reads.
     */
    private ArrayList articles;
    private Context mContext;
    /**
     * Holds only the most recently bound holder, reassigned on every bind.
     */
    private ChannelTopicsViewHolder channelTopicsViewHolder;


    public TopicsAdapter(Context mContext, ArrayList articles) {
        this.articles = articles;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup root = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_topics_list, parent, false);
        return new ChannelTopicsViewHolder(root);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Article article = new Article();
        article = (Article) articles.get(position);
        channelTopicsViewHolder = (ChannelTopicsViewHolder) holder;
        channelTopicsViewHolder.title.setText(article.getTitle());
        channelTopicsViewHolder.content.setText(article.getPreface());
        // Empty URLs and the literal text "null" get the placeholder; any other value is loaded as
        // given.
        if( (!article.getImageUrl().equals("") ) & (!article.getImageUrl().equals("null")) ){
             channelTopicsViewHolder.picture.setImageURI(article.getImageUrl());
        }else{
             // Fall back to the bundled placeholder image
             Uri imageUri = Uri.parse("res://sadf/"+ R.mipmap.interest_picdefault);
             channelTopicsViewHolder.picture.setImageURI(imageUri);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so the row count follows whatever the owner puts in the list.
        return articles.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder{

        public ViewHolder(View v) {
            super(v);
        }

    }



    /**
     * Looks up the three row views once per inflated row, so rebinding reuses them.
     */
    public class ChannelTopicsViewHolder extends ViewHolder{

        public SimpleDraweeView picture;
        public TextView title;
        public TextView content;


        public ChannelTopicsViewHolder(View v) {
            super(v);
            picture = (SimpleDraweeView) v.findViewById(R.id.channel_topics_list_picture);
            title = (TextView) v.findViewById(R.id.channel_topics_list_title);
            content = (TextView) v.findViewById(R.id.channel_topics_list_content);

        }
    }

}
