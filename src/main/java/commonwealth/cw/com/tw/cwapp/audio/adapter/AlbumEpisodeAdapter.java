/*
 * RecyclerView adapter that shows an album's episodes, one row each, from a list the caller
 * supplies. Each row shows a play or pause icon, a title that may carry a red subscriber-only
 * prefix, the duration, the date part of the publish time, and a donate label. Taps on the icon
 * and on the whole row go to listeners the caller registers; both report the row's current
 * position. The row whose id equals playingId shows the pause icon.
 */
package commonwealth.cw.com.tw.cwapp.audio.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.EpisodeListData;
import commonwealth.cw.com.tw.cwapp.audio.AudioService;

import java.util.List;

public class AlbumEpisodeAdapter extends RecyclerView.Adapter<AlbumEpisodeAdapter.EpisodeViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied. Changes the caller makes later appear only after the caller
     * notifies the adapter.
     */
    private final List<EpisodeListData> data;
    private AudioService musicService;
    /**
     * Holds the most recently bound holder and is overwritten on every bind.
     */
    private EpisodeViewHolder viewHolder;
    private RecyclerView recyclerView;
    /**
     * Id of the episode shown as playing; null means every row shows the play icon.
     */
    private String playingId;

    public String getPlayingId() {
        return playingId;
    }

    /**
     * Does not refresh any row; the new icon appears only when rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }


    public AlbumEpisodeAdapter( RecyclerView recyclerView, Context context, List<EpisodeListData> data) {
        this.context = context;
        this.data = data;
        this.recyclerView = recyclerView;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);

        }
    }
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder{

        ImageView play;

        TextView content,duration,donate,time;

        public EpisodeViewHolder(View view){
            super(view);
            this.play = (ImageView)view.findViewById(R.id.iv_play);
            this.content = (TextView)view.findViewById(R.id.content);
            this.duration = (TextView)view.findViewById(R.id.duration);
            this.donate = (TextView)view.findViewById(R.id.donate);
            this.time = (TextView)view.findViewById(R.id.time);

        }

    }
    /**
     * Gets the row's item view and its layout position at the moment of the tap, not the data
     * item.
     */
    public interface OnPlayClickListener {
        void onPlayClick(View view, int position);
    }
    private  OnPlayClickListener onPlayClickListener;
    public  void setPlayClickListener(OnPlayClickListener onPlayClickListener) {
        this.onPlayClickListener = onPlayClickListener;
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int postion );
    }
    private AlbumEpisodeAdapter.OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(AlbumEpisodeAdapter.OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
    }


    @NonNull
    @Override
    public AlbumEpisodeAdapter.EpisodeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.audio_album_episode_tmp,parent, false);
        final AlbumEpisodeAdapter.EpisodeViewHolder holder = new AlbumEpisodeAdapter.EpisodeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final AlbumEpisodeAdapter.EpisodeViewHolder holder, final int position) {

        viewHolder  = holder;
        // Example: with playingId "42", only a row whose id is "42" gets the pause icon. Each
        // row's id must be non-null whenever playingId is set.
        if(playingId != null && data.get(position).getId().equals(playingId)){
            viewHolder.play.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_pause));
        }else{
            viewHolder.play.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_play));
        }

        // Attached only if a listener was set before this bind. The position is read when the tap
        // happens, because the bound position can go stale after rows move.
        if(onPlayClickListener != null){
            viewHolder.play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onPlayClickListener.onPlayClick(holder.itemView, pos);
                }
            });
        }

        // The subscription flag must be non-null. A value of "1" prefixes the title with red
        // HTML-styled text; any other value shows the plain title.
        if(data.get(position).getSubscribe_only().equals("1")){
            String content = "<font color='#9b0505'>訂戶限定｜</font>"+data.get(position).getTitle();
            viewHolder.content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        }else{
            viewHolder.content.setText(data.get(position).getTitle());
        }
        viewHolder.duration.setText(data.get(position).getDuration());
        // Only the text before the first space is shown, so "A B" shows "A". Text without a space
        // is shown whole.
        String[] dateTime =  data.get(position).getPublish_time().split(" ");
        viewHolder.time.setText(dateTime[0]);

        // Type "1" hides the donate label with INVISIBLE, which keeps its space so the row layout
        // does not shift.
        if(data.get(position).getType().equals("1")){
            viewHolder.donate.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.donate.setVisibility(View.VISIBLE);
        }

        //设置item的点击监听事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);

                }
            });

        }
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
