/*
 * RecyclerView adapter for search results, each row showing channel, title, preface, publish date
 * and a favorite icon. Rows are bound from SearchItem getters, and taps go out through two
 * listeners: one for the whole row and one for the favorite icon. setItems replaces the backing
 * list's contents in place and redraws everything.
 */
package commonwealth.cw.com.tw.cwapp.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.SearchItem;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {
    private final Context context;
    /**
     * This list is the caller's own object, because setItems mutates it rather than swapping in a
     * new one.
     */
    private final List<SearchItem> searchItem;
    private SearchResultAdapter.OnItemClickListener mOnItemClickListener;
    private SearchResultAdapter.OnFavoriteClickListener onFavoriteClickListener;
    public interface OnItemClickListener {
        void onItemClick(List<SearchItem> items,int position);
    }

    public void setOnItemClickListener(SearchResultAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnFavoriteClickListener {
        void onFavoriteClick(String favorite_id,int position);
    }

    public void setOnFavoriteClickListener(SearchResultAdapter.OnFavoriteClickListener onFavoriteClickListener) {
        this.onFavoriteClickListener = onFavoriteClickListener;
    }

    public SearchResultAdapter(Context context, List<SearchItem> searchItem){
        this.context = context;
        this.searchItem = searchItem;
    }

    /**
     * Clears before copying, so passing the very list the adapter holds empties it.
     * notifyDataSetChanged redraws every row.
     */
    public void setItems(List<SearchItem> items) {
        searchItem.clear();
        searchItem.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns null instead of throwing for an index outside 0..size-1, for example -1 or size.
     */
    public SearchItem getItem(int position) {
        if (position >= 0 && position < searchItem.size()) {
            return searchItem.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public SearchResultAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_detail, parent, false);
        SearchResultAdapter.ViewHolder holder = new SearchResultAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultAdapter.ViewHolder holder, int position) {
        holder.channel.setText(searchItem.get(position).getChannel());
        holder.title.setText(searchItem.get(position).getTitle());
        // Rows whose channel equals "天下Video" hide the preface. getChannel must be non-null, since
        // equals is called on it.
        if(searchItem.get(position).getChannel().equals("天下Video")){
            holder.preface.setVisibility(View.GONE);
        }else {
            holder.preface.setVisibility(View.VISIBLE);
            holder.preface.setText(searchItem.get(position).getPreface());
        }
        // Utility.parsePublishTime turns the raw publish_time into the displayed date text.
        holder.date.setText(Utility.parsePublishTime(searchItem.get(position).getPublish_time()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the whole list and the bind-time position, so the listener reads the item
                // itself.
                mOnItemClickListener.onItemClick(searchItem,position);
            }
        });

        // The favorite icon is shown only for items whose type is "1". The icon image below is
        // still set for other types, even though it stays hidden.
        if(searchItem.get(position).getType().equals("1")){
            holder.favorite.setVisibility(View.VISIBLE);
        }else {
            holder.favorite.setVisibility(View.GONE);
        }


        // "1" selects the filled icon, and any other non-null value selects the empty one.
        if(searchItem.get(position).getIsFavorite().equals("1")) {
            holder.favorite.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.favorite_on));
        }else {
            holder.favorite.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.favorite_off));
        }
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item id and bind-time position. Both listeners must be set before
                // taps, since they are called without null checks.
                onFavoriteClickListener.onFavoriteClick(searchItem.get(position).getId(),position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return searchItem.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView channel,title,preface;
        TextView date;
        ImageView favorite;

        public ViewHolder(View view) {
            super(view);

            channel = (TextView) view.findViewById(R.id.search_result_channel);
            preface = (TextView) view.findViewById(R.id.search_result_preface);
            title = (TextView) view.findViewById(R.id.search_result_title);
            date = (TextView) view.findViewById(R.id.search_result_date);
            favorite = (ImageView) view.findViewById(R.id.search_result_favorite);
        }
    }
}
