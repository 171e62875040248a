/*
 * Fills a grid of ChargeInfo price options, one cell each, highlighting the cell at
 * selectorPosition. Each cell shows quantity and promotion price, the original price when it
 * differs, and a discount label. changeState moves the highlight and redraws.
 */
package com.welretix.texttospeech.ui.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.my.utils.Utils;
import com.my.widget.GradientView;

import java.util.List;

public class SingleGridViewAdapter extends BaseAdapter {

    List<ChargeInfo> mList;
    private Context mContext;
    /**
     * Starts at 1, so the second option is highlighted until changeState is called.
     */
    private int selectorPosition = 1;
    private int num = 0;

    public SingleGridViewAdapter(Context context, List<ChargeInfo> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero items, so getView is never asked for a cell.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mList != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Cells are inflated once and reused through convertView. The ViewHolder stored as the
            // tag avoids repeated findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fee_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.mCoinTv = (TextView) convertView.findViewById(R.id.m_coin_tv);
            holder.mPriceTv = (TextView) convertView.findViewById(R.id.m_price_tv);
            holder.mOldPriceTv = (TextView) convertView.findViewById(R.id.m_old_price_tv);
            holder.mDiscountTv = (GradientView) convertView.findViewById(R.id.m_discount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mCoinTv.setText(mList.get(position).getQuantity());
        holder.mPriceTv.setText("￥" + CommonUtils.setFormat("0.00",mList.get(position).getPromotionPrice()));
        if (selectorPosition == position) {
            holder.layout.setBackgroundResource(R.drawable.rect_orange_5);
        } else {
            holder.layout.setBackgroundResource(R.drawable.rect_part_white_10);
        }
        // Compares the price strings, not their values. For example, "8" and "8.00" count as
        // different and show the old price.
        if(!mList.get(position).getPromotionPrice().equals(mList.get(position).getPrice())){
            holder.mOldPriceTv.setVisibility(View.VISIBLE);
            holder.mOldPriceTv.setText(mList.get(position).getPrice()+"元");
        }else {
            holder.mOldPriceTv.setVisibility(View.GONE);
        }
        // Quantity equal to ten times the promotion price means no discount. For example, quantity
        // "100" at price "10" hides the label. Both strings must parse as floats, or a
        // NumberFormatException is thrown.
        if(Float.parseFloat(mList.get(position).getQuantity())==Float.parseFloat(mList.get(position).getPromotionPrice())*10){
            holder.mDiscountTv.setVisibility(View.GONE);
        }else{
            holder.mDiscountTv.setVisibility(View.VISIBLE);
            // Ten times the promotion price is divided by the quantity through Utils.div with
            // scale 1, then scaled by 10. If that division returns 0.8 for price 8 and quantity
            // 100, the label reads 8 and is truncated to an int.
            float discountF = Utils.div(""+Float.parseFloat(mList.get(position).getPromotionPrice())*10,mList.get(position).getQuantity(),1)*10;
            holder.mDiscountTv.setText((int)discountF+"折");
        }
        return convertView;
    }

    /**
     * Any position is accepted. A value outside the list highlights no cell.
     */
    public void changeState(int position) {
        selectorPosition = position;
        notifyDataSetChanged();
    }


    private static class ViewHolder {
        LinearLayout layout;
        TextView mCoinTv;
        TextView mPriceTv;

        TextView mOldPriceTv;
        GradientView mDiscountTv;
    }
}
