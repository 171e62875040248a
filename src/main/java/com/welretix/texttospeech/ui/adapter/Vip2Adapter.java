/*
 * Binds a list of ChargeInfo plans to a RecyclerView; each item holds two layouts, and binding
 * shows one of them. With type 1, position 0 is an upgrade row showing the promotional monthly
 * price, the struck-out original price, the month count from setMonth and their total, and every
 * other row is a plan card. With any other type, all rows are plan cards. index marks the
 * highlighted item; taps report the position to the OnItemsClickListener, and the upgrade row's
 * inner area calls the OnChoiceListener. Items, month, type and both listeners must be set before
 * binding or tapping, since the code uses them directly.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.ChargeInfo;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.bl.interfaces.OnChoiceListener;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

import java.util.List;

public class Vip2Adapter extends RecyclerView.Adapter<Vip2Adapter.VipViewHolder> {

    List<ChargeInfo> items;
    /**
     * Highlighted position, drawn with rect_black_5 while the others get rect_part_white_5. The
     * adapter never changes it, so the caller sets it and refreshes the list.
     */
    public int index = 0;
    OnChoiceListener onChoiceListener;
    OnItemsClickListener onItemClickListener;
    int type;
    Context context;
    /**
     * Month count for the upgrade row, used both as its label and as the multiplier for its total.
     */
    int month;

    public Vip2Adapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the list; changes appear once the caller notifies the adapter.
     */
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

    public void setOnChoiceListener(OnChoiceListener onChoiceListener) {
        this.onChoiceListener = onChoiceListener;
    }

    /**
     * 1 turns position 0 into the upgrade row; any other value makes every row a plan card.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VipViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_vip2, parent, false));
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, final int position) {
        // The upgrade layout appears only at position 0 with type 1, and it hides the plan-card
        // frame.
        if (type == 1) {
            if (position == 0) {
                holder.mUpLl.setVisibility(View.VISIBLE);
                holder.mVipFl.setVisibility(View.GONE);
                if (index == position) {
                    holder.mUpLl.setBackgroundResource(R.drawable.rect_black_5);
                } else {
                    holder.mUpLl.setBackgroundResource(R.drawable.rect_part_white_5);
                }
                // Prices are formatted by CommonUtils.setFormat with the pattern "#.##".
                holder.mUpPriceTv.setText(CommonUtils.setFormat("#.##", items.get(position).getPromotionPrice() + ""));
                holder.mUpOldPriceTv.setText("(原价:¥" + CommonUtils.setFormat("#.##", items.get(position).getPrice() + "") + "/月)");
                // setFlags replaces every paint flag with the strike-through flag, so
                // anti-aliasing is turned back on after it.
                holder.mUpOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mUpOldPriceTv.getPaint().setAntiAlias(true);
                holder.mMonthTv.setText(month + "个月");
                // The total is the promotion price times month as a float; for example, price "10"
                // and month 3 give 30.0 before formatting. A price that is not a number throws
                // NumberFormatException here.
                holder.mTotalPriceTv.setText("¥" + CommonUtils.setFormat("#.##", (Float.parseFloat(items.get(position).getPromotionPrice()) * month) + ""));
                holder.mUpLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemsClick(position);
                    }
                });
                // The inner area of the upgrade row goes to the choice listener, while a tap on
                // the rest of the row reports the position.
                holder.mUpVipLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onChoiceListener.onChoice();
                    }
                });
            } else {
                holder.mUpLl.setVisibility(View.GONE);
                holder.mVipFl.setVisibility(View.VISIBLE);
                // The tag is shown only on the last item.
                if (position == items.size() - 1) {
                    holder.mTagTv.setVisibility(View.VISIBLE);
                } else {
                    holder.mTagTv.setVisibility(View.GONE);
                }
                holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
                holder.mPriceTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));

                // Resets the hidden upgrade layout's background, since a recycled holder may have
                // shown it as the upgrade row.
                holder.mUpLl.setBackgroundResource(R.drawable.rect_part_white_5);

                if (index == position) {
                    holder.layout.setBackgroundResource(R.drawable.rect_black_5);

                } else {
                    holder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
                }
                // An empty title falls back to the quantity with a month suffix.
                if (StringUtil.isEmpty(items.get(position).getTitle())) {
                    holder.mTimeTv.setText(items.get(position).getQuantity() + "个月");
                } else {
                    holder.mTimeTv.setText(items.get(position).getTitle());
                }
                // The per-day price divides the promotion price by quantity times 30 days through
                // CommonUtils.div; for example, quantity "12" gives the divisor "360". A quantity
                // that is not an integer throws NumberFormatException.
                holder.mTipTv.setText("低至" + CommonUtils.div(items.get(position).getPromotionPrice(), (Integer.parseInt(items.get(position).getQuantity()) * 30) + "", 1) + "元/天");
                holder.mPriceTv.setText(CommonUtils.setFormat("#.##", items.get(position).getPromotionPrice()));
                holder.mOldPriceTv.setText("原价" + CommonUtils.setFormat("#.##", items.get(position).getPrice()));
                holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                holder.mOldPriceTv.getPaint().setAntiAlias(true);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemsClick(position);
                    }
                });
            }

        } else {
            // For any type other than 1, the same plan-card binding is used as for the rows after
            // position 0 above, without resetting the upgrade layout's background.
            holder.mUpLl.setVisibility(View.GONE);
            holder.mVipFl.setVisibility(View.VISIBLE);
            if (position == items.size() - 1) {
                holder.mTagTv.setVisibility(View.VISIBLE);
            } else {
                holder.mTagTv.setVisibility(View.GONE);
            }
            holder.mUnitTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            holder.mPriceTv.setTextColor(ContextCompat.getColor(context, R.color.title_txt));
            if (index == position) {
                holder.layout.setBackgroundResource(R.drawable.rect_black_5);

            } else {
                holder.layout.setBackgroundResource(R.drawable.rect_part_white_5);
            }
            if (StringUtil.isEmpty(items.get(position).getTitle())) {
                holder.mTimeTv.setText(items.get(position).getQuantity() + "个月");
            } else {
                holder.mTimeTv.setText(items.get(position).getTitle());
            }
            holder.mTipTv.setText("低至" + CommonUtils.div(items.get(position).getPromotionPrice(), (Integer.parseInt(items.get(position).getQuantity()) * 30) + "", 1) + "元/天");
            holder.mPriceTv.setText(CommonUtils.setFormat("#.##", items.get(position).getPromotionPrice()));
            holder.mOldPriceTv.setText("原价" + CommonUtils.setFormat("#.##", items.get(position).getPrice()));
            holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.mOldPriceTv.getPaint().setAntiAlias(true);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemsClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Null items count as an empty list, so nothing is bound before setItems.
        return items == null ? 0 : items.size();
    }


    /**
     * Holds both layouts of one item: the upgrade-row views under mUpLl and the plan-card views,
     * whose frame is mVipFl. Binding toggles which of the two is visible.
     */
    class VipViewHolder extends RecyclerView.ViewHolder {
        TextView mUpPriceTv;
        TextView mUpOldPriceTv;
        TextView mMonthTv;
        TextView mTotalPriceTv;
        FrameLayout mVipFl;
        LinearLayout mUpLl;
        LinearLayout mUpVipLl;
        LinearLayout layout;
        TextView mTipTv;
        TextView mTimeTv;
        TextView mPriceTv;
        TextView mOldPriceTv;
        TextView mUnitTv;
        GradientView mTagTv;

        public VipViewHolder(View itemView) {
            super(itemView);
            mUpLl = (LinearLayout) itemView.findViewById(R.id.m_up_ll);
            mUpPriceTv = (TextView) itemView.findViewById(R.id.m_up_price_tv);
            mUpOldPriceTv = (TextView) itemView.findViewById(R.id.m_up_old_price_tv);
            mUpVipLl = (LinearLayout) itemView.findViewById(R.id.m_up_vip_ll);
            mMonthTv = (TextView) itemView.findViewById(R.id.m_month_tv);
            mTotalPriceTv = (TextView) itemView.findViewById(R.id.m_total_price_tv);
            mVipFl = (FrameLayout) itemView.findViewById(R.id.m_vip_fl);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
            mTipTv = (TextView) itemView.findViewById(R.id.m_tip_tv);
            mTimeTv = (TextView) itemView.findViewById(R.id.m_time_tv);
            mPriceTv = (TextView) itemView.findViewById(R.id.m_price_tv);
            mOldPriceTv = (TextView) itemView.findViewById(R.id.m_old_price_tv);
            mUnitTv = (TextView) itemView.findViewById(R.id.m_unit_tv);
            mTagTv = (GradientView) itemView.findViewById(R.id.m_tag_tv);
        }
    }
}
