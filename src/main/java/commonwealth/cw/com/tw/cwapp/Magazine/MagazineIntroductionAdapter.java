package commonwealth.cw.com.tw.cwapp.Magazine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import commonwealth.cw.com.tw.cwapp.R;
import commonwealth.cw.com.tw.cwapp.Responses.data.FavoriteArticleData;
import commonwealth.cw.com.tw.cwapp.home.Util.Utility;

import java.util.List;

/**
 * Magazine issues in a two-column grid. Outside year mode position 0, the latest issue, uses the
 * big layout (the fragment spans it over both columns); every other issue, and every issue in
 * year mode, uses the small one.
 */
public class MagazineIntroductionAdapter extends RecyclerView.Adapter<MagazineIntroductionAdapter.ViewHolder> {

    private static final int TYPE_BIG = 0;
    private static final int TYPE_SMALL = 1;

    private RecyclerView recyclerView;
    /**
     * Kept by reference, so items the fragment adds to its list show after a notify.
     */
    private List<FavoriteArticleData> magazineList;
    private Context context;
    private boolean isYearMode;
    private OnItemClickListener onItemClickListener;

    public MagazineIntroductionAdapter(RecyclerView recyclerView, List<FavoriteArticleData> magazineList, Context context, boolean isYearMode) {
        this.recyclerView = recyclerView;
        this.magazineList = magazineList;
        this.context = context;
        this.isYearMode = isYearMode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return !isYearMode && position == 0 ? TYPE_BIG : TYPE_SMALL;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_BIG ? R.layout.magazine_introduction_big_item : R.layout.magazine_introduction_small_item;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // The position is read from the list when tapped, so it follows later inserts.
        view.setOnClickListener(v -> {
            int position = recyclerView.getChildAdapterPosition(v);
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        FavoriteArticleData magazine = magazineList.get(position);

        // The issue suffix 期 is appended to the period, so "1234" shows as "1234期".
        String period = magazine.getMagazine_period();
        if (period == null || period.equals("")) {
            holder.period.setVisibility(View.GONE);
        } else {
            holder.period.setVisibility(View.VISIBLE);
            holder.period.setText(period + "期");
        }
        holder.publishTime.setText(Utility.parsePublishTime(magazine.getPublish_time()));
        holder.title.setText(magazine.getTitle());

        Glide.with(context)
                .load(magazine.getImage_url())
                .placeholder(R.mipmap.interest_picdefault)
                .error(R.mipmap.interest_picdefault)
                .into(holder.cover);
    }

    @Override
    public int getItemCount() {
        return magazineList.size();
    }

    /**
     * Both layouts use the same ids, so one holder serves both view types.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView period;
        TextView publishTime;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.magazine_introduction_cover);
            period = itemView.findViewById(R.id.magazine_introduction_period);
            publishTime = itemView.findViewById(R.id.magazine_introduction_publish_time);
            title = itemView.findViewById(R.id.magazine_introduction_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
