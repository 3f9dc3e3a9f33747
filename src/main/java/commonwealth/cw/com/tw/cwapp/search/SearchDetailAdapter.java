/*
 * RecyclerView adapter that shows a list of plain strings, one per row, in the
 * search_detail_list_tmp layout. Tapping a row passes that row's string to the registered
 * OnItemClickListener.
 */
package commonwealth.cw.com.tw.cwapp.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;

import java.util.ArrayList;

public class SearchDetailAdapter extends RecyclerView.Adapter<SearchDetailAdapter.ViewHolder> {
    private final Context context;
    /**
     * Held by reference, so changes the caller makes to this list show up only after the caller
     * notifies the adapter.
     */
    private final ArrayList<String> data_array;
    private SearchDetailAdapter.OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String data);
    }

    /**
     * Must be set before any row is tapped, because onBindViewHolder's click handler calls the
     * listener without a null check.
     */
    public void setOnItemClickListener(SearchDetailAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public SearchDetailAdapter(Context context, ArrayList<String> data_array){
        this.context = context;
        this.data_array = data_array;
    }

    @NonNull
    @Override
    public SearchDetailAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_detail_list_tmp, parent, false);
        SearchDetailAdapter.ViewHolder holder = new SearchDetailAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchDetailAdapter.ViewHolder holder, int position) {
        holder.detail.setText(data_array.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, so the string passed is the one bound
                // to this row when it was last bound.
                mOnItemClickListener.onItemClick(data_array.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data_array.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView detail;

        public ViewHolder(View view) {
            super(view);

            detail = (TextView) view.findViewById(R.id.detail_string);
        }
    }
}
