/*
 * Shows invite history records from Bills.HistoryBean, one row per record with name, time and user
 * id. The list is replaced through setItems, which does not notify, so callers refresh afterwards.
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
import com.my.utils.strings.StringUtil;

import java.util.List;

public class InvitedAdapter extends RecyclerView.Adapter<InvitedAdapter.BillsViewHolder> {
    Context context;
    List<Bills.HistoryBean> items;

    public InvitedAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Bills.HistoryBean> items) {
        this.items = items;
    }

    @Override
    public BillsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BillsViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_invited, parent, false));
    }

    @Override
    public void onBindViewHolder(BillsViewHolder holder, int position) {
        Bills.HistoryBean item = items.get(position);
        // An empty name falls back to 未知; time and user id are shown as given.
        if (!StringUtil.isEmpty(item.getName())) {
            holder.mNameTv.setText(item.getName());
        } else {
            holder.mNameTv.setText("未知");
        }
        holder.mTimeTv.setText(item.getTime());
        holder.mIdTv.setText(item.getUserid());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can be created before data arrives.
        return items == null ? 0 : items.size();
    }

    class BillsViewHolder extends RecyclerView.ViewHolder {
        private final TextView mNameTv;
        private final TextView mTimeTv;
        private final TextView mIdTv;

        public BillsViewHolder(View v) {
            super(v);
            mIdTv = v.findViewById(R.id.id_tv);
            mNameTv = v.findViewById(R.id.name_tv);
            mTimeTv = v.findViewById(R.id.time_tv);
        }
    }
}
