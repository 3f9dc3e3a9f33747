/*
 * Shows one row per ExternalArticleData, inflating item_interest_article and writing the article
 * title into tv_interest_title. The caller supplies the list at construction and may register a
 * click listener before or after rows are bound. The row count follows the list's size at each
 * call, so the caller is responsible for notifying the adapter after changing the list.
 */
package commonwealth.cw.com.tw.cwapp.Article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.ExternalArticleData;

import java.util.List;

/**
 * Lists an episode's related articles ("external_articles") by title. A tap reports the row's
 * position; the caller opens the article.
 */
public class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    private final Context context;
    /**
     * Kept as the caller's own list, not a copy, so changes the caller makes show up once the
     * adapter is notified.
     */
    private final List<ExternalArticleData> articles;
    private OnItemClickListener onItemClickListener;

    public InterestAdapter(Context context, List<ExternalArticleData> articles) {
        this.context = context;
        this.articles = articles;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the row its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_interest_article, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(articles.get(position).getTitle());
        // The listener is read at tap time, with the row's current position.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row is being
                // removed or the data changed before the next layout, and that value is passed on
                // unchanged.
                onItemClickListener.onItemClick(holder.itemView, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never asked to read it.
        return articles != null ? articles.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder and reused on every bind.
            title = itemView.findViewById(R.id.tv_interest_title);
        }
    }
}
