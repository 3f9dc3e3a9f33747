/*
 * Binds a list of story-line entries to rows that show each entry's name, marks in bold the entry
 * whose article id matches the current article, and forwards row taps to an optional listener.
 * Both data setters replace state and rebind every row, so the list and the bold mark change
 * together.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.StoryLineDataItem;

import java.util.ArrayList;
import java.util.List;

    public class StoryLineAdapter extends RecyclerView.Adapter<StoryLineAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount is 0 before data arrives; setStoryLineDataItems replaces the
     * reference rather than copying the list.
     */
    private List<StoryLineDataItem> storyLineDataItems = new ArrayList<>();
    interface OnItemClickListener {
        void onItemClick(View itemView, StoryLineDataItem data);
    }
    private OnItemClickListener onItemClickListener;
    private String currentArticleId;
    /**
     * Rebinding every row is what moves the bold mark to the new article.
     */
    public void setCurrentArticleId(String currentArticleId) {
        this.currentArticleId = currentArticleId;
        notifyDataSetChanged();

    }

    /**
     * Does not rebind, so rows already on screen keep whatever click state they had; set the
     * listener before supplying data.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvStoryLineContent;
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvStoryLineContent = itemView.findViewById(R.id.tv_storyline_content);
        }
    }

    public void setStoryLineDataItems(List<StoryLineDataItem> storyLineDataItems) {
        this.storyLineDataItems = storyLineDataItems;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_storyline,parent,false);
        return new StoryLineAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.tvStoryLineContent.setText(storyLineDataItems.get(position).getName());
            // A click handler is attached only if a listener exists at bind time.
            if(onItemClickListener!=null){
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v,storyLineDataItems.get(position)));
            }
        // 目前閱讀中的文章以粗體標示
        if (storyLineDataItems.get(position).getArticleId() != null && storyLineDataItems.get(position).getArticleId().length() > 0 && currentArticleId != null && currentArticleId.length() > 0 && storyLineDataItems.get(position).getArticleId().equals(currentArticleId)) {
            holder.tvStoryLineContent.setTypeface(null, Typeface.BOLD);
        }else{
            holder.tvStoryLineContent.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public int getItemCount() {
        return storyLineDataItems.size();
    }
}
