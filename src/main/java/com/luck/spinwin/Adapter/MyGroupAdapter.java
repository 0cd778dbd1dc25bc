/*
 * Feeds a ListView-style widget from a list of DataModel entries, one row per entry showing its
 * group id, capitalized user name and mobile number. The caller's list is kept by reference, so
 * after changing it the caller must call notifyDataSetChanged for the rows to follow. getView
 * inflates a row only when no recycled view is offered, keeps the row's TextViews in a ViewHolder
 * stored as the view's tag, and on every call rebinds all three texts from the entry at that
 * position.
 */
package com.luck.spinwin.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luck.spinwin.Model.DataModel;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;

import java.util.ArrayList;

public class MyGroupAdapter extends BaseAdapter {

    Context mContext;
    private final LayoutInflater mInflater;
    private ArrayList<DataModel> myGroupList;

    public MyGroupAdapter(Context mContext, ArrayList<DataModel> myGroupList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.myGroupList = myGroupList;
    }


    @Override
    public int getCount() {
        return this.myGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.myGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an entry when entries are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_main_group, parent, false);
            // The whole-tree font runs once per inflated row; the two per-field fonts below run on
            // every bind and take precedence for those fields.
            Font.FONT_BALOO.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Font.FONT_TITLE.apply(mContext, viewHolder.txtUserCounter);
        Font.FONT_BOLD.apply(mContext, viewHolder.txtUserName);

        // String.valueOf turns the values into text; an int passed straight to setText would be
        // read as a string resource id instead.
        viewHolder.txtUserCounter.setText(String.valueOf(myGroupList.get(position).getMyGroupId()));
        viewHolder.txtUserName.setText(Function.Capitalize(myGroupList.get(position).getMyGroupUserName()));
        viewHolder.txtMobile.setText(String.valueOf(myGroupList.get(position).getMyGroupMobileNumber()));

        return convertView;
    }

    /**
     * Holds the looked-up TextViews so findViewById runs once per inflated row, not once per bind.
     */
    private class ViewHolder {

        TextView txtUserCounter, txtUserName, txtMobile;

        public ViewHolder(View row) {
            txtUserCounter = row.findViewById(R.id.counter);
            txtUserName = row.findViewById(R.id.txtUserName);
            txtMobile = row.findViewById(R.id.txtMobile);
        }
    }
}
