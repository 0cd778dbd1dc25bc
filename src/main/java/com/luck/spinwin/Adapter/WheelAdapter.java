/*
 * Supplies a RecyclerView with one spinner_rows row per LuckyItem, showing the item's text in bold
 * except at two fixed positions. Tapping a row's llItem passes the item's text to
 * TaskActivity.getName, but only when the context given to the constructor is a TaskActivity; in
 * any other context a tap does nothing. The list is held by reference, and getItemCount reads its
 * size on each call.
 */
package com.luck.spinwin.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.spinwin.Activity.TaskActivity;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Wheel.model.LuckyItem;

import java.util.List;

public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.MyViewHolder> {
    private List<LuckyItem> luckyItems;
    private Context mContext;

    public WheelAdapter(Context context, List<LuckyItem> data) {

        this.luckyItems = data;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the parent's context rather than mContext; false leaves attaching the row
        // to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_rows, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        final LuckyItem luckyItem = luckyItems.get(position);

        // Items at positions 5 and 11 have their title hidden and no text set. Other rows show
        // theirs again, as their holder may have been used for one of those two.
        if (position == 5 || position == 11) {
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(luckyItem.text);
        }

        // The font is applied on every bind, including to the hidden titles.
        Font.FONT_BOLD.apply(mContext, holder.title);

        // Each bind replaces the previous listener, so a recycled holder always reports the item
        // now bound to it; luckyItem and position are captured fresh for each bind.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof TaskActivity) {
                    Log.e("position...", "" + position);
                    ((TaskActivity) mContext).getName(luckyItem.text);

                }

            }
        });
    }

    @Override
    public int getItemCount() {

        return luckyItems.size();
    }

    /**
     * Keeps the title and the tappable container so they are looked up once per created holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout llItem;

        MyViewHolder(View view) {

            super(view);
            title = view.findViewById(R.id.company);
            llItem = view.findViewById(R.id.llItem);

        }
    }
}
