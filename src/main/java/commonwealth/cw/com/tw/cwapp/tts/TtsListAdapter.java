/*
 * RecyclerView adapter for a text-to-speech playlist, binding each TtsData to one row with title,
 * channel, duration, publish time, a play/pause icon and a divider. Read state comes from
 * LocalDataManger's comma-separated list of read ids and greys the title. playingId and isPlaying
 * are set by the caller and mark the current row with the pause icon, so the caller must notify
 * the adapter after changing them. Row taps go to the OnItemClickListener with the row's current
 * position.
 */
package commonwealth.cw.com.tw.cwapp.tts;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.TtsData;
import commonwealth.cw.com.tw.cwapp.audio.music.MusicData;
import commonwealth.cw.com.tw.cwapp.home.Util.LocalDataManger;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.List;

import timber.log.Timber;

public class TtsListAdapter extends RecyclerView.Adapter<TtsListAdapter.ViewHolder> {

    private Context context;
    private List<TtsData> data;

    private LocalDataManger localDataManger;

    private OnItemClickListener onItemClickListener = null;

    /**
     * Overwritten on every bind, so it refers to the most recently bound row only.
     */
    private TtsViewHolder ttsViewHolder;

    private AnimationDrawable animationDrawable;
    /**
     * Compared with TtsData.getId on each bind, and null means no row is marked.
     */
    private String playingId;
    private boolean isPlaying;

    public TtsListAdapter(Context context, List<TtsData> data) {
        this.context = context;
        this.data = data;
    }

    public String getPlayingId() {
        return playingId;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TtsData data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * The only holder type onCreateViewHolder builds, which is what makes the cast in
     * onBindViewHolder hold.
     */
    public static class TtsViewHolder extends ViewHolder {
        private TextView title;
        private TextView channel;
        private TextView duration;
        private TextView publish_time;
        private View divider;
        private ImageView play_animation;

        public TtsViewHolder(View v) {
            super(v);

            play_animation = v.findViewById(R.id.play_animation);
            title = v.findViewById(R.id.tv_title);
            channel = v.findViewById(R.id.channel);
            duration = v.findViewById(R.id.duration);
            publish_time = v.findViewById(R.id.publish_time);
            divider = v.findViewById(R.id.view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public TtsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tts_list_item, parent, false);
        return new TtsListAdapter.TtsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TtsListAdapter.ViewHolder holder, int position) {
        // Looked up again on every bind, since getInstance needs the context.
        localDataManger = LocalDataManger.getInstance(context);

        ttsViewHolder = (TtsListAdapter.TtsViewHolder) holder;
        ttsViewHolder.title.setText(data.get(position).getTitle());
        ttsViewHolder.channel.setText(data.get(position).getChannel());
        ttsViewHolder.duration.setText(data.get(position).getDuration());
        ttsViewHolder.publish_time.setText(Utility.parsePublishTime(String.valueOf(data.get(position).getPublish_time())));

        // Both branches below set the play icon anyway, so only the title colour differs between
        // read and unread rows.
        ttsViewHolder.play_animation.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_playlist_tts_normal));
        // Wrapping both sides in commas makes it match whole ids only. For read list "12,345" and
        // id "34", ",12,345," does not contain ",34,", so "34" is not taken as read.
        if(("," + localDataManger.getTtsListRead() + ",").contains("," + data.get(position).getId() + ",")) {
            ttsViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.gray20));
            ttsViewHolder.play_animation.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_play));
        } else {
            ttsViewHolder.title.setTextColor(ContextCompat.getColor(context, R.color.black));
            ttsViewHolder.play_animation.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_play));
        }

        Timber.d("--> playingId = "+playingId +", data.get(position).getId() = " + data.get(position).getId());
        // Only the row whose id equals playingId gets the pause icon, and only while isPlaying is
        // true.
        if((playingId!= null) && playingId.equals(data.get(position).getId())) {
                if(isPlaying) {
                    Timber.d("--> playingId show");
                    ttsViewHolder.play_animation.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_pause));
                } else {
                    Timber.d("--> playingId stop");
                    ttsViewHolder.play_animation.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_list_audio_play));
                }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than the bind-time one, so a row moved
                // without a rebind still reports the right item. The listener must be set before
                // taps.
                int pos = holder.getLayoutPosition();
                onItemClickListener.onItemClick(holder.itemView,pos,data.get(pos));
            }
        });

        // Dividers are hidden when MusicData's continuous flag is on and shown otherwise, which is
        // checked on each bind.
        if (MusicData.Companion.getContinuous()) {
            ttsViewHolder.divider.setVisibility(View.GONE);
        } else {
            ttsViewHolder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
