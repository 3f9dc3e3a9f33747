/*
 * Binds a list of favourite articles into rows that show the title, the channel and the formatted
 * publish time, and shows or hides a selection area in each row for edit mode. The host sets the
 * public isEditing and isSelectAll flags and then has the rows rebound. Each bind reads those
 * flags to show or hide the selection view, and when both are true it hands the row to the
 * select-all listener. Row taps go to the item-click listener with the row's current layout
 * position. Both listeners are registered through setters after construction.
 */
package commonwealth.cw.com.tw.cwapp.Favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.List;

/**
 * 1.Favorite all item set as adapter as the container
 * 2.set the item is checked
 * 3.set click listener
 * */

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    /**
     * Holds the most recently bound holder. It is overwritten on every onBindViewHolder call, so
     * it only refers to the row being bound at that moment.
     */
    FavoriteViewHolder favoriteViewHolder;
    /**
     * Read only at bind time, so a change shows or hides the selection views only after the rows
     * are rebound.
     */
    public boolean isEditing;


    private SelectAllIconListener selectAllIconListener = null;
    /**
     * Has an effect only when isEditing is also true; see setSelectAllListener.
     */
    public boolean isSelectAll;

    private OnItemClickListener onItemClickListener = null;

    /**
     * Kept by reference, not copied, so the caller's later changes appear once the adapter is
     * notified.
     */
    private List<FavoriteArticleData> favoriteList;
    private Context context;

    public FavoriteAdapter(Context context, List<FavoriteArticleData> favoriteList) {

        this.context = context;
        // Both listeners stay null until their setters are called after construction.
        this.favoriteList = favoriteList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(context).inflate(R.layout.favorite_item, parent, false);
        // Every row uses the same layout and holder type, so no view type is distinguished.
        return new FavoriteViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FavoriteArticleData object = favoriteList.get(position);
        // The cast holds because onCreateViewHolder only ever creates FavoriteViewHolder
        // instances.
        favoriteViewHolder = (FavoriteViewHolder) holder;

        favoriteViewHolder.title.setText(object.getTitle());
        favoriteViewHolder.type.setText(object.getChannel());
        favoriteViewHolder.publish_date.setText(Utility.parsePublishTime(object.getPublish_time()));

        //The Status of everything be checked/unchecked
        setSelectAllListener(favoriteViewHolder);

        setOnClickLisener(favoriteViewHolder);

        // Must run after the field assignment above, because it reads the shared
        // favoriteViewHolder field rather than taking a parameter.
        editSelectViewShowHandler();

    }

    /**
     *
     * set edit select view display
     * check isEditing :
     * true -> show the edit select view
     * false -> hide the edit select view
     */
    private void editSelectViewShowHandler() {
        // GONE rather than INVISIBLE, so the selection area takes up no space outside edit mode.
        int visibility = isEditing ? View.VISIBLE : View.GONE;
        favoriteViewHolder.editSelectView.setVisibility(visibility);
    }

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    /**
     * Create the Custom ViewHolder
     */

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Create the separately ViewHolder for showing on the recyclerView
     */

    public static class FavoriteViewHolder extends ViewHolder {
        TextView type;
        TextView title;
        TextView publish_date;
        View editSelectView;
        View favorite_item;
        ImageView checkBox;

        public FavoriteViewHolder(View itemView) {
            super(itemView);

            type = (TextView) itemView.findViewById(R.id.type);
            title = (TextView) itemView.findViewById(R.id.favorites_title);
            publish_date = (TextView) itemView.findViewById(R.id.publish_date);
            editSelectView = itemView.findViewById(R.id.edit_select_view);
            favorite_item = itemView.findViewById(R.id.favorite_item);
            checkBox = (ImageView) itemView.findViewById(R.id.check_box);
        }
    }

    /***
     * set AddOnClickLister on the View item
     *
     */
    private void setOnClickLisener(FavoriteViewHolder favoriteViewHolder) {
        favoriteViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the tap happens, not when the row was bound, so it
                // reflects moves made since the last bind.
                int position = favoriteViewHolder.getLayoutPosition();
                onItemClickListener.onItemClick(favoriteViewHolder.itemView, position, favoriteViewHolder);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, FavoriteViewHolder viewHolder);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     *
     * mark the item as selected while editing with select all on
     * @param favoriteViewHolder
     */
    private void setSelectAllListener(FavoriteViewHolder favoriteViewHolder) {
        // Only marks rows. Nothing here unmarks a row when either flag is false.
        if(isEditing && isSelectAll){
            selectAllIconListener.selectAllIcon(favoriteViewHolder);
        }
    }

    public interface SelectAllIconListener {
        void selectAllIcon(FavoriteViewHolder viewHolder);
    }

    public void setSelectAllIconListener(SelectAllIconListener selectAllIconListener) {
        this.selectAllIconListener = selectAllIconListener;
    }


}
