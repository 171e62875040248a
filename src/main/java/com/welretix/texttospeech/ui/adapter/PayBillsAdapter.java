/*
 * Shows withdrawal history in a RecyclerView, one row per Bills.HistoryBean with a fee message and
 * a time. setItems stores the list without notifying, so the caller must refresh the RecyclerView.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.Bills;

import java.util.List;

public class PayBillsAdapter extends RecyclerView.Adapter<PayBillsAdapter.BillsViewHolder> {

    Context context;
    List<Bills.HistoryBean> items;

    public PayBillsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Bills.HistoryBean> items) {
        this.items = items;
    }

    @Override
    public BillsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the row's layout params from the
        // parent, while leaving the attaching to RecyclerView.
        return new BillsViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_pay_bills, parent, false));
    }

    @Override
    public void onBindViewHolder(BillsViewHolder holder, int position) {
        // The fee is put into the successful_withdrawal_commission string resource through
        // String.format, so its placeholder must fit the type getFee returns.
        holder.mDescTv.setText(String.format(context.getString(R.string.successful_withdrawal_commission), items.get(position).getFee()));
        holder.mTimeTv.setText(items.get(position).getTime());
    }

    @Override
    public int getItemCount() {
        // A list that was never set shows as empty.
        return items == null ? 0 : items.size();
    }

    class BillsViewHolder extends RecyclerView.ViewHolder {

        TextView mDescTv;
        TextView mTimeTv;

        public BillsViewHolder(View v) {
            super(v);
            mDescTv = v.findViewById(R.id.desc_tv);
            mTimeTv = v.findViewById(R.id.time_tv);
        }
    }
}
