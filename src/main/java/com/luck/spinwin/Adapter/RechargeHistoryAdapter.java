/*
 * Binds each DataModel in a recharge history list to a row showing the number, the date passed
 * through Function.convertIndianDateFormat, the amount, an operator label and a status. The
 * recharge option decides which status field is read: option P uses the transaction status, a
 * one-letter code, while option F uses a separate status that counts as success only when it is
 * exactly "Done". In both branches the result sets the amount's background and the status text and
 * color together: green for success, orange for pending, red for failed. Rows are recycled through
 * a ViewHolder kept in the view's tag.
 */
package com.luck.spinwin.Adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.luck.spinwin.Model.DataModel;
import com.luck.spinwin.R;
import com.luck.spinwin.Utils.Font;
import com.luck.spinwin.Utils.Function;

import java.util.List;

public class RechargeHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private final LayoutInflater mInflater;
    private List<DataModel> historyList;

    public RechargeHistoryAdapter(Context mContext, List<DataModel> historyList) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.historyList = historyList;
    }

    @Override
    public int getCount() {
        return this.historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_recharge_history, parent, false);
            Font.FONT_BALOO.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Bold is applied to the number and amount on every bind, on top of the whole-tree font
        // set when the row was inflated.
        Font.FONT_BOLD.apply(mContext, viewHolder.txtRechargeNumber);
        Font.FONT_BOLD.apply(mContext, viewHolder.txtRechargeAmount);

        viewHolder.txtRechargeNumber.setText(historyList.get(position).getRechargeNumber());
        viewHolder.txtRechargeDate.setText(Function.convertIndianDateFormat(historyList.get(position).getRechargeDate()));
        // The amount goes through String.valueOf so a numeric value shows as digits and is not
        // taken as a resource id.
        viewHolder.txtRechargeAmount.setText(String.valueOf(historyList.get(position).getRechargeAmount()));

        // All three fields are read up front, but each status string is used only in the branch
        // whose option matches. The option is compared with equals, so a null option throws here.
        String option = historyList.get(position).getRechargeOption();
        String statusPaytm = historyList.get(position).getRechargeTranStatus();
        String statusPaypal = historyList.get(position).getRechargeStatus();

        // Option codes are matched case-sensitively, unlike the transaction status below. An
        // option other than P or F sets neither the operator text nor the status text.
        if (option.equals("P")) {

            viewHolder.txtRechargeOperator.setText("Paytm");

            // Compared ignoring case: S is success, N is pending and P is failed. Any other value
            // clears the status text and the amount's background left by a reused row.
            if (statusPaytm.equalsIgnoreCase("S")) {
                viewHolder.txtRechargeAmount.setBackgroundResource(R.drawable.rc_green);
                viewHolder.txtRechargeStatus.setText("Success");
                viewHolder.txtRechargeStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorSuccess));

            } else if (statusPaytm.equalsIgnoreCase("N")) {
                viewHolder.txtRechargeAmount.setBackgroundResource(R.drawable.rc_orange);
                viewHolder.txtRechargeStatus.setText("Pending");
                viewHolder.txtRechargeStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending));

            } else if (statusPaytm.equalsIgnoreCase("P")) {
                viewHolder.txtRechargeAmount.setBackgroundResource(R.drawable.rc_red);
                viewHolder.txtRechargeStatus.setText("Failed");
                viewHolder.txtRechargeStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorFailed));

            } else {
                // Resource id 0 removes the background.
                viewHolder.txtRechargeAmount.setBackgroundResource(0);
                viewHolder.txtRechargeStatus.setText("");
            }

        } else if (option.equals("F")) {

            viewHolder.txtRechargeOperator.setText("Paypal");

            // This is an exact, case-sensitive match. Any other value, including "done" or an
            // empty string, is shown as pending, so this branch never shows a failed status.
            if (statusPaypal.equals("Done")) {
                viewHolder.txtRechargeAmount.setBackgroundResource(R.drawable.rc_green);
                viewHolder.txtRechargeStatus.setText("Success");
                viewHolder.txtRechargeStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorSuccess));

            } else {
                viewHolder.txtRechargeAmount.setBackgroundResource(R.drawable.rc_orange);
                viewHolder.txtRechargeStatus.setText("Pending");
                viewHolder.txtRechargeStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorPending));

            }
        }

        return convertView;
    }

    /**
     * Caches the five TextViews so each is looked up once per inflated row.
     */
    class ViewHolder {

        TextView txtRechargeNumber, txtRechargeAmount, txtRechargeDate, txtRechargeOperator, txtRechargeStatus;

        public ViewHolder(View row) {
            txtRechargeNumber = row.findViewById(R.id.txtRechargeNumber);
            txtRechargeAmount = row.findViewById(R.id.txtRechargeAmount);
            txtRechargeDate = row.findViewById(R.id.txtRechargeDate);
            txtRechargeOperator = row.findViewById(R.id.txtRechargeOperator);
            txtRechargeStatus = row.findViewById(R.id.txtRechargeStatus);
        }
    }
}
