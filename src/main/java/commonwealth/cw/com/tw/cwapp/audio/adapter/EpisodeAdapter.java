/*
 * RecyclerView adapter for an episode list that spans albums. It keeps its own list, filled
 * through replaceEpisodeListDatas. Each row shows a play or pause icon, the album title, a title
 * that may carry a red subscriber-only prefix, the duration, the publish date, and a donate label.
 * Taps on the icon and on the row go to separate listeners, each given the position and the
 * episode at tap time. playingId chooses which row shows the pause icon.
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

import java.util.ArrayList;
import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.ViewHolder> {
    private EpisodeViewHolder viewHolder;
    /**
     * Owned by the adapter and created empty in the constructor; it changes only through
     * replaceEpisodeListDatas.
     */
    private List<EpisodeListData> data;
    private Context context;
    private RecyclerView recyclerView;

    private AudioService musicService;

    /**
     * Id of the episode shown as playing; setting it changes icons only after the rows are
     * rebound.
     */
    private String playingId;

    public String getPlayingId() {
        return playingId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }





    /**
     * Clears the list, then copies in the given items. The caller must notify the RecyclerView
     * afterwards.
     */
    public void replaceEpisodeListDatas(List<EpisodeListData> data){

        this.data.clear();
        this.data.addAll(data);

    }

    public EpisodeAdapter( RecyclerView recyclerView, Context context) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.data =  new ArrayList<>();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {



        public ViewHolder(View v) {
            super(v);
        }
    }
    public static class EpisodeViewHolder extends ViewHolder {

        ImageView img;

        TextView content;

        TextView channel,duration,donate,time;

        public EpisodeViewHolder(View view){
            super(view);
            this.img = (ImageView)view.findViewById(R.id.img_play);
            this.content = (TextView)view.findViewById(R.id.content);
            this.channel = (TextView)view.findViewById(R.id.channel);
            this.duration = (TextView)view.findViewById(R.id.duration);
            this.donate = (TextView)view.findViewById(R.id.donate);
            this.time = (TextView)view.findViewById(R.id.time);

        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion,EpisodeListData data);
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {

        this.mOnItemClickListener = listener;
    }
    public interface OnPlayClickListener {
        void onPlayClick(View view, int postion,EpisodeListData data);
    }
    private  OnPlayClickListener onPlayClickListener;
    public  void setPlayClickListener(OnPlayClickListener listener) {
        this.onPlayClickListener = listener;
    }




    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {

        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view1 = new View(parent.getContext());
        view1.setLayoutParams(params);
        // The row inflates with the parent's context, so it takes the theme of the list it sits
        // in.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_episode_tmp,parent, false);
        // Every row is an EpisodeViewHolder, so the cast in onBindViewHolder holds.
        final ViewHolder holder = new EpisodeViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        viewHolder  = (EpisodeViewHolder)holder;


        // equals is called on playingId, so a row whose own id is null simply shows the play icon.
        if(playingId != null && playingId.equals(data.get(position).getId())){
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_pause));
        }else{
            viewHolder.img.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_play));
        }
        // Attached only if a listener was set before this bind; the position and item are read at
        // tap time, so they match the row's current content.
        if(onPlayClickListener != null){
            viewHolder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onPlayClickListener.onPlayClick(holder.itemView, pos,data.get(pos));
                }
            });
        }

        // The channel field shows the title of the episode's album.
        viewHolder.channel.setText(data.get(position).getAlbum_title());
        // The subscription flag must be non-null; "1" puts a red HTML-styled prefix before the
        // title.
        if(data.get(position).getSubscribe_only().equals("1")){
            String content = "<font color='#9b0505'>訂戶限定｜</font>"+data.get(position).getTitle();
            viewHolder.content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        }else{
            viewHolder.content.setText(data.get(position).getTitle());
        }
        viewHolder.duration.setText(data.get(position).getDuration());
        // Only the text before the first space of the publish time is shown. Text without a space
        // is shown whole.
        String[] dateTime =  data.get(position).getPublish_time().split(" ");
        viewHolder.time.setText(dateTime[0]);
        // Type "1" makes the donate label INVISIBLE, keeping its space; any other type shows it.
        if(data.get(position).getType().equals("1")){
            viewHolder.donate.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.donate.setVisibility(View.VISIBLE);
        }
        // Row taps pass the item at the tapped row's current position, matching the play-icon
        // listener.
        if (mOnItemClickListener != null) {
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
