/*
 * Binds a list of ChargeInfo plans into list rows, each with a duration label, a per-day tip, the
 * promotion price and a struck-through original price. The caller supplies the list through
 * setItems and marks the selected row by writing the public index field. getView reads index on
 * every call, so a new selection shows once the list redraws. Colours and backgrounds follow the
 * product type and the selection, and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.List;

public class VipAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getItem and getView index into it directly, so setItems must
     * run before rows are drawn.
     */
    List<ChargeInfo> items;
    Context context;
    /**
     * Position of the selected row, starting at the first row; getView compares it with each
     * position to pick the selected background.
     */
    public int index=0;

    public VipAdapter(Context context){
        this.context = context;
    }

    public void setItems(List<ChargeInfo> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list renders nothing until setItems supplies
        // one.
        return items == null ? 0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its children are looked up once; recycled rows reuse the
        // holder stored in the tag and skip the findViewById calls.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_vip,null);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.mTimeTv = convertView.findViewById(R.id.m_time_tv);
            holder.mPriceTv = convertView.findViewById(R.id.m_price_tv);
            holder.mOldPriceTv = convertView.findViewById(R.id.m_old_price_tv);
            holder.mUnitTv = convertView.findViewById(R.id.m_unit_tv);
            holder.mTagTv = convertView.findViewById(R.id.m_tag_tv);
            holder.mTipTv = convertView.findViewById(R.id.m_tip_tv);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last plan shows the tag badge; with four plans, only position 3 shows it.
        if(position==items.size()-1){
            holder.mTagTv.setVisibility(View.VISIBLE);
        }else{
            holder.mTagTv.setVisibility(View.GONE);
        }

        // Product type "3" draws the price and unit in the title colour, and every other type uses
        // the theme colour; equals is called on getProductType, so that value must be non-null.
        if(items.get(position).getProductType().equals("3")){
            holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.mPriceTv.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
        }else{
            holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            holder.mPriceTv.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
        }

        // The selected row's background follows the same type check, black for type "3" and orange
        // otherwise; all unselected rows share the white rectangle.
        if(index==position){
            if(items.get(position).getProductType().equals("3")){
                holder.layout.setBackgroundResource(R.drawable.rect_black_5);
            }else {
                holder.layout.setBackgroundResource(R.drawable.rect_orange_5);
            }
        }else{
            holder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
        }
        // With no title, the duration label is built from the quantity in months; a title replaces
        // that label. In both branches, a quantity of 360 or more gets a fixed per-day tip instead
        // of a computed one.
        if(StringUtil.isEmpty(items.get(position).getTitle())){
            // getQuantity must parse as an integer, or parseInt throws NumberFormatException while
            // the row is drawn.
            if(Integer.parseInt(items.get(position).getQuantity())>=360){
                holder.mTimeTv.setText("终身会员");
                holder.mTipTv.setText("低至0.1元/天");
            }else{
                holder.mTimeTv.setText(items.get(position).getQuantity()+"个月");
                // The divisor is quantity×30, passed as a string; quantity "12" gives "360", which
                // goes to CommonUtils.div with the promotion price and scale argument 1.
                holder.mTipTv.setText("低至"+ CommonUtils.div(items.get(position).getPromotionPrice(),""+Integer.parseInt(items.get(position).getQuantity())*30,1)+"元/天");
            }
        }else{
            holder.mTimeTv.setText(items.get(position).getTitle());
            if(Integer.parseInt(items.get(position).getQuantity())>=360){
                holder.mTipTv.setText("低至0.01元/天");
            }else{
                holder.mTipTv.setText("低至"+ CommonUtils.div(items.get(position).getPromotionPrice(),""+Integer.parseInt(items.get(position).getQuantity())*30,1)+"元/天");
            }
        }

        // Both prices go through CommonUtils.setFormat with the same "#.##" pattern, so the
        // current and original prices are formatted alike.
        holder.mPriceTv.setText(CommonUtils.setFormat("#.##",items.get(position).getPromotionPrice()));
        holder.mOldPriceTv.setText("原价"+CommonUtils.setFormat("#.##",items.get(position).getPrice()));
        // setFlags replaces every paint flag with the strike-through flag alone, which is why
        // anti-aliasing is switched back on next.
        holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.mOldPriceTv.getPaint().setAntiAlias(true);

        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row can be rebound without lookups; mTagTv is the
     * GradientView badge shown only on the last row.
     */
    private static class ViewHolder{
        TextView mTimeTv;
        TextView mPriceTv;
        TextView mOldPriceTv;
        TextView mUnitTv;
        GradientView mTagTv;
        TextView mTipTv;
        LinearLayout layout;
    }
}
