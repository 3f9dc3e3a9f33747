/*
 * Binds a JSONArray of video entries into RecyclerView rows showing a thumbnail, title and
 * duration. onCreateViewHolder always builds an IntetestViewHolder, and onBindViewHolder casts to
 * it, reads three string keys per entry and fills the views. An optional click listener,
 * registered through setOnItemClickListener, receives the row view and its current layout
 * position.
 */
package commonwealth.cw.com.tw.cwapp.Video;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import commonwealth.cw.com.tw.cwapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoInterestAdapter extends RecyclerView.Adapter<VideoInterestAdapter.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    /**
     * Holds whichever holder was bound last; each bind overwrites it.
     */
    private IntetestViewHolder intetestViewHolder;

    /**
     * Kept as passed in, not copied, so getItemCount reflects the array's current length.
     */
    private JSONArray data_array;
    private Context context;
    public VideoInterestAdapter(Context ctx, JSONArray data_array) {
        this.context = ctx;
        this.data_array = data_array;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.video_interest, parent, false);
        return new IntetestViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        try {
            JSONObject data = data_array.getJSONObject(position);
            // The cast holds because onCreateViewHolder only ever creates IntetestViewHolder.
            intetestViewHolder = (IntetestViewHolder) holder;
            // getString throws JSONException for a missing key; the catch then skips the remaining
            // view updates for this row, but the click listener below is still attached.
            String title = data.getString("title");
            String image = data.getString("image_url");
            String video_time = data.getString("video_time");

            intetestViewHolder.title.setText(title);

            // Both an empty string and the literal text "null" fall back to the bundled default
            // picture.
            if (!image.equals("") & !image.equals("null")){
                intetestViewHolder.image.setImageURI(image);
            }else{
                // Builds a Fresco resource URI from the mipmap id so the default image loads
                // through the same setImageURI call.
                Uri uri = Uri.parse("res://sadf/" + R.mipmap.interest_picdefault);
                intetestViewHolder.image.setImageURI(uri);
            }
            intetestViewHolder.videoTime.setText(video_time);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only rows bound after setOnItemClickListener get a click handler; rows already on screen
        // keep none until they are rebound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time rather than using the bound position, so the value
                    // reflects where the row sits now.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data_array.length();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }



    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
    }

    public class IntetestViewHolder extends ViewHolder {
        public SimpleDraweeView image;
        public TextView title, videoTime;

        public IntetestViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.video_title);
            image = (SimpleDraweeView) v.findViewById(R.id.video_picture);
            videoTime = (TextView) v.findViewById(R.id.video_time);

        }
    }



    /**
     * Base holder type the adapter is declared with; IntetestViewHolder adds the three views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

}
