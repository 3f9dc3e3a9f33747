/*
 * Builds the vertical list for a special topic. Position 0 is a header bound from ItemData (title,
 * preface and image), and each later position shows one SpecialData group's title above a nested
 * horizontal RecyclerView of its articles. Outer positions are one ahead of data_array indexes
 * because of the header. When an article in a nested row is clicked, the group index and article
 * position are turned into an article id, that id is looked up in the flat article_array built by
 * the fragment, and ArticleContentActivity is started with the whole flat list and the index
 * found.
 */
package commonwealth.cw.com.tw.cwapp.Topics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import commonwealth.cw.com.tw.cwapp.Article.ArticleContentActivity;
import commonwealth.cw.com.tw.cwapp.Model.Topics;
import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.ItemData;
import commonwealth.cw.com.tw.cwapp.Responses.data.SpecialData;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.ArrayList;
import java.util.Iterator;

public class TopicsIntroduceListAdapter extends RecyclerView.Adapter<TopicsIntroduceListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SpecialData> data_array;
    private SpecialData group_object;
    private TopicsIntroduceListViewHolder topicsIntroduceListViewHolder;
    private TopicsIntroduceListHeaderViewHolder topicsIntroduceHeaderViewHolder;
    /**
     * This list is expected to hold Topics, since getArticlePosition casts each element to Topics;
     * the whole list is passed to the article screen as an extra.
     */
    private ArrayList article_array;
    private ItemData itemData;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TopicsIntroduceListViewHolder extends ViewHolder {

        public TextView title;
        public RecyclerView recyclerView;
        public TopicsIntroduceListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.topics_introduce_list_title);
            recyclerView = itemView.findViewById(R.id.topics_introduce_list_recycle);

        }
    }

    public class TopicsIntroduceListHeaderViewHolder extends ViewHolder {

        public TextView mTitle;
        public TextView mContext;
        public SimpleDraweeView mImage;
        public TopicsIntroduceListHeaderViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.topics_introduce_header_title);
            mContext = itemView.findViewById(R.id.topics_introduce_header_content);
            mImage = itemView.findViewById(R.id.topics_introduce_header_picture);
        }
    }

    public TopicsIntroduceListAdapter(Context context, ArrayList<SpecialData> data_array, ArrayList article, ItemData itemData) {
        this.context = context;
        this.data_array = data_array;
        this.article_array = article;
        this.itemData = itemData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater item_inflate = LayoutInflater.from(parent.getContext());

        ViewGroup v;
        // The view type comes from getItemViewType: 0 means the header and 1 means a group row;
        // any other value returns null.
        switch (viewType) {
            case 0:// Header
                v = (ViewGroup) item_inflate.inflate(R.layout.topics_introduce_header, parent, false);
                return new TopicsIntroduceListHeaderViewHolder(v);

            case 1: // Content
                v = (ViewGroup) item_inflate.inflate(R.layout.topics_introduce_list, parent, false);
                return new TopicsIntroduceListViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position){
        // Maps an outer position to a data_array index by skipping the header; for example,
        // position 3 gives group 2. The header case does not use it.
        final int newPosition = position - 1;
        int viewType = getItemViewType(position);

        switch (viewType) {
            case 0:// Header
                String image_url = itemData.getImage_url();
                String title = itemData.getTitle();
                String preface = itemData.getPreface();
                Utility.parsePublishTime(itemData.getPublish_time());
                topicsIntroduceHeaderViewHolder = (TopicsIntroduceListHeaderViewHolder) holder;
                topicsIntroduceHeaderViewHolder.mTitle.setText(title);
                topicsIntroduceHeaderViewHolder.mContext.setText(preface);
                // Uses the same fallback as the article rows: an empty URL or the text "null"
                // shows the default mipmap picture.
                if (!image_url.equals("") & !image_url.equals("null")) {
                    topicsIntroduceHeaderViewHolder.mImage.setImageURI(image_url);
                } else {
                    Uri uri = Uri.parse("res://sadf/" + R.mipmap.interest_picdefault);
                    topicsIntroduceHeaderViewHolder.mImage.setImageURI(uri);
                }
                break;

            case 1: // Content
                topicsIntroduceListViewHolder = (TopicsIntroduceListViewHolder) holder;
                String special_title = data_array.get(newPosition).getTitle();
                group_object = data_array.get(newPosition);

                // A new nested adapter is built on every bind, and it carries newPosition as its
                // group index so that clicks can find this group in data_array.
                TopicsIntroduceArticleAdapter topicsIntroduceArticleAdapter = new TopicsIntroduceArticleAdapter(context, group_object, newPosition);
                topicsIntroduceListViewHolder.title.setText(special_title);
                topicsIntroduceListViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                topicsIntroduceListViewHolder.recyclerView.setAdapter(topicsIntroduceArticleAdapter);
                topicsIntroduceArticleAdapter.setOnItemClickListener(itemClickListener);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the header; an empty data_array gives a count of 1, the header alone.
        int titleCount = data_array.size();
        return  titleCount + 1;
    }


    /**
     * For example, a click on group 1, position 0 takes the id of the second group's first
     * article, finds that id's index in article_array, and sends that index under the "postition"
     * key together with the full list.
     */
    private TopicsIntroduceArticleAdapter.OnItemClickListener itemClickListener = new TopicsIntroduceArticleAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int group_position) {
            Intent intent = null;
            String aritcleId = getArticleId(position, group_position);
            int article_position = getArticlePosition(aritcleId, article_array);
            intent = new Intent(context, ArticleContentActivity.class);

            intent.putExtra("articles", article_array);
            intent.putExtra("postition", article_position);
            intent.putExtra("article_source", "special_introduction");
            intent.putExtra("magazineFrom", "");
            intent.putExtra("from", "special_introduction");
            context.startActivity(intent);
        }
    };

    private String getArticleId(int position, int special_position) {
        return data_array.get(special_position).getArticles().get(position).getId();
    }

    /**
     * Counts elements until one has a matching id, so duplicate ids resolve to the first match. If
     * no element matches, the list size is returned, which is one past the last index.
     */
    private int getArticlePosition(String articleId, ArrayList topicsList) {
        int article_position = 0;
        Topics topics = null;
        Iterator iter = topicsList.iterator();
        while (iter.hasNext()) {
            topics = (Topics) iter.next();
            if (topics.getId().equals(articleId)) {
                break;
            }
            article_position ++;
        }
        return article_position;
    }

    /**
     * Only position 0 is the header; every other position is a group row.
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        }
        return 1;
    }
}
