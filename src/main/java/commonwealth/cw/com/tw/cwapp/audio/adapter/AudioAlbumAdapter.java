/*
 * RecyclerView adapter for the album list. It keeps its own list, filled through
 * replaceAlbemListDatas. Each row loads the album image with Glide and shows the title, preface,
 * episode count, and a subscriber-only marker. A row tap hands the tapped album to the registered
 * listener.
 */
package commonwealth.cw.com.tw.cwapp.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.AlbumListData;

import java.util.ArrayList;
import java.util.List;

public class AudioAlbumAdapter extends RecyclerView.Adapter<AudioAlbumAdapter.ViewHolder> {


    private AlbumViewHolder viewHolder;
    /**
     * Owned by the adapter; callers change it only through replaceAlbemListDatas.
     */
    private List<AlbumListData> data;

    private Context context;
    private RecyclerView recyclerView;


    /**
     * Copies the given items into the adapter's own list, replacing the old contents. It does not
     * notify the RecyclerView, so the caller must do that.
     */
    public void replaceAlbemListDatas(List<AlbumListData> data){

        this.data.clear();
        this.data.addAll(data);

    }

    public AudioAlbumAdapter( RecyclerView recyclerView, Context context) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.data =  new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }

    }

    public static class AlbumViewHolder extends ViewHolder {

        ImageView img;

        TextView title,content,total,sub_only;


        public AlbumViewHolder(View view){
            super(view);
            this.img = (ImageView)view.findViewById(R.id.img);
            this.title = (TextView)view.findViewById(R.id.tv_title);
            this.content = (TextView)view.findViewById(R.id.content);
            this.total = (TextView)view.findViewById(R.id.total);
            this.sub_only = (TextView)view.findViewById(R.id.sub_only);

        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion,AlbumListData data);
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.audio_album_tmp,parent, false);
        // Every row is an AlbumViewHolder, so the cast in onBindViewHolder holds.
        final ViewHolder holder = new AlbumViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        viewHolder  = (AlbumViewHolder)holder;

        // Glide loads the image URL into the row's image view and crops it to fill the view.
        Glide.with(context)
                .load(data.get(position).getImage_url())
                .centerCrop()
                .into(viewHolder.img);

        viewHolder.title.setText(data.get(position).getTitle());
        viewHolder.content.setText(data.get(position).getPreface());

        // Example: an episode count of 12 shows 共12集.
        viewHolder.total.setText("共"+data.get(position).getEpisode_count()+"集");
        // Both branches set the marker's visibility and the count's colour, so a recycled row
        // never keeps the previous album's styling. The flag must be non-null.
        if(data.get(position).getSubscribe_only().equals("1")){
            viewHolder.sub_only.setVisibility(View.VISIBLE);
            viewHolder.total.setTextColor(ContextCompat.getColor(context,R.color.album_total_color));
        }else{
            viewHolder.total.setTextColor(ContextCompat.getColor(context,R.color.black));
            viewHolder.sub_only.setVisibility(View.GONE);
        }

        //设置item的点击监听事件
        if (mOnItemClickListener != null) {
            // The item is looked up by its position at tap time, so the listener gets the album
            // now in that row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos,data.get(pos));

                }
            });

        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
