/*
 * A RecyclerView adapter that shows each ChannelHeader title as a tab. The tab whose index equals
 * currentPosition gets a red border and the rest get gray. The list is raw and each element is
 * cast to ChannelHeader when bound. Click handlers are attached only to rows bound after a
 * listener is set. Changing currentPosition takes effect only when rows are rebound, which the
 * adapter never triggers itself.
 */
package commonwealth.cw.com.tw.cwapp.Channel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import commonwealth.cw.com.tw.cwapp.Model.ChannelHeader;
import commonwealth.cw.com.tw.cwapp.R;

import java.util.ArrayList;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder>
{
    /**
     * Elements must be ChannelHeader, or binding throws ClassCastException; the no-argument
     * constructor leaves this null until setDataArray is called.
     */
    private ArrayList tabs;
    public int currentPosition = 0;
    private TabViewHolder tabViewHolder;
    private OnItemClickListener mOnItemClickListener;
    public TabAdapter(ArrayList tabs){
        this.tabs = tabs;
    }

    public TabAdapter(){

    }
    public void setDataArray(ArrayList tabs){
        this.tabs = tabs;
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ViewHolder(View view){
            super(view);
        }

    }
    public class TabViewHolder extends ViewHolder{
        public TextView title;

        public TabViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.tab_title);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Every holder is a TabViewHolder, which keeps the cast in onBindViewHolder valid.
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.tap,parent,false);

        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position){
        ChannelHeader channelHeader = (ChannelHeader) tabs.get(position);

        tabViewHolder = (TabViewHolder)holder;

        tabViewHolder.title.setText(channelHeader.getTitle());

        setBackground(tabViewHolder,currentPosition,position);

        // The position is read when the click happens, while the title is captured when the row is
        // bound.
        if(mOnItemClickListener!=null){
            final ChannelHeader finalChannelHeader = (ChannelHeader) tabs.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,pos,finalChannelHeader.getTitle());
                }
            });

        }

    }

    @Override
    public int getItemCount(){
        return tabs.size();
    }

    public void setBackground(TabViewHolder holder,int currentPosition,int position){
        // The gray background is set first because a recycled holder may still carry the red
        // highlight from another position.
        holder.title.setBackgroundResource(R.drawable.gray_b5_border_with_background);
        if(currentPosition==position){
            holder.title.setBackgroundResource(R.drawable.red_border_with_background);
        }
    }

    /**
     * No notify call is made, so the caller must refresh the affected rows for the highlight to
     * move.
     */
    public void setCurrentPosition(int position){
        this.currentPosition=position;
    }
    public interface OnItemClickListener{
        public void onItemClick(View view , int position,String cate);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mOnItemClickListener = listener;
    }

}
