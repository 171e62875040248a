/*
 * Binds a list of ChargeInfo price plans into selectable cards, each showing a title, the
 * promotional price, an optional bonus membership label and a discount badge. Selection belongs to
 * the caller: it sets the public index to highlight one card and receives taps through the
 * OnItemsClickListener, which must be set before any card is clicked. setItems does not notify, so
 * callers refresh the view after replacing the list.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.my.utils.Utils;
import com.my.widget.GradientView;

import java.util.List;

public class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.CharViewHolder> {
    Context context;
    List<ChargeInfo> items;

    OnItemsClickListener onItemClickListener;
    int type;
    /**
     * Position of the highlighted card; it starts at the first card and is changed only from
     * outside the adapter.
     */
    public int index = 0;
    int month;

    public CharacterAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ChargeInfo> items) {
        this.items = items;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setOnItemClickListener(OnItemsClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public CharViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CharViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_char, parent, false));
    }

    @Override
    public void onBindViewHolder(CharViewHolder holder, final int position) {
        if (index == position)
            holder.layout.setBackgroundResource(R.drawable.rect_orange_5);
        else
            holder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
        //价格设置
        holder.mCharSizeTv.setText(items.get(position).title);
        holder.mPriceTv.setText(items.get(position).promotionPrice);
        // Ratio of promotion price to list price, taken from Utils.div with scale 2; a value below
        // 1 means the plan is on sale.
        float discount = Utils.div(items.get(position).promotionPrice, items.get(position).price, 2);

        //赠送标签
        if (!TextUtils.isEmpty(items.get(position).quantity)) {
            holder.mVipTv.setVisibility(View.VISIBLE);
            if (Integer.parseInt(items.get(position).quantity) > 240)
                holder.mVipTv.setText("送终身超级会员");
            else
                holder.mVipTv.setText(String.format("送%s个月超级会员", items.get(position).quantity));
        } else
            holder.mVipTv.setVisibility(View.GONE);
        //打折设置
        if (discount < 1) {
            holder.mDiscountTv.setVisibility(View.VISIBLE);
            holder.mDiscountTv.setText(String.format("%s折", (discount * 10) + ""));
        } else {
            holder.mDiscountTv.setVisibility(View.GONE);
        }
        // The position captured at bind time is reported as is to the listener.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemsClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class CharViewHolder extends RecyclerView.ViewHolder {
        TextView mCharSizeTv;
        TextView mPriceTv;
        GradientView mDiscountTv;
        TextView mVipTv;
        LinearLayout layout;

        public CharViewHolder(View v) {
            super(v);
            layout = v.findViewById(R.id.layout);
            mCharSizeTv = v.findViewById(R.id.m_char_size_tv);
            mPriceTv = v.findViewById(R.id.m_price_tv);
            mVipTv = v.findViewById(R.id.m_vip_tv);
            mDiscountTv = v.findViewById(R.id.m_discount_tv);
        }
    }
}
