package commonwealth.cw.com.tw.cwapp.audio;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The load-more footer of the podcast lists (a SwipeRecyclerView footer and LoadMoreView): a
 * spinner with "載入中…" while a page loads, hidden while more pages remain, and a closing line
 * when the list has ended or is empty. If the list waits for a tap instead of loading by itself,
 * tapping the footer asks for the next page; after an error it shows the message.
 */
public class DefineLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView textView;
    private SwipeRecyclerView.LoadMoreListener loadMoreListener;

    public DefineLoadMoreView(Context context) {
        super(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        setPadding(padding, padding, padding, padding);
        setVisibility(GONE);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding, 0, 0, 0);
        addView(textView);

        setOnClickListener(this);
    }

    @Override
    public void onLoading() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        textView.setText("載入中…");
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        if (hasMore) {
            setVisibility(INVISIBLE);
            return;
        }
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(dataEmpty ? "目前沒有資料" : "沒有更多了");
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText("點擊載入更多");
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        textView.setText(errorMessage);
    }

    @Override
    public void onClick(View v) {
        // Only a footer waiting for a tap starts a load; the listener is used once.
        if (loadMoreListener != null) {
            SwipeRecyclerView.LoadMoreListener listener = loadMoreListener;
            loadMoreListener = null;
            onLoading();
            listener.onLoadMore();
        }
    }
}
