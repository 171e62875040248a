/*
 * Binds a list of sign-in records to day rows. Status "1" shows a check mark; statuses "0" and "2"
 * show a coin bubble with the reward, each on its own background. The day label depends only on
 * the row position.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.SignInfos;

import java.util.List;

public class SignAdapter extends BaseAdapter{
    List<SignInfos> items;
    Context context;

    public SignAdapter(Context context){
        this.context=context;
    }

    /**
     * Only swaps the reference; rows redraw after notifyDataSetChanged.
     */
    public void setItems(List<SignInfos> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sign, null);
            vh = new ViewHolder();
            vh.mChoiceIv = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            vh.mTimeTv = (TextView) convertView.findViewById(R.id.m_time_tv);
            vh.mCoinTv = (TextView) convertView.findViewById(R.id.m_coin_tv);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // A status other than "0", "1" or "2" changes nothing, so a recycled row keeps the
        // previous row's icon, bubble and visibility.
        if (items.get(position).status.equals("1")){
            vh.mChoiceIv.setVisibility(View.VISIBLE);
            vh.mCoinTv.setVisibility(View.GONE);
            vh.mChoiceIv.setImageResource(R.mipmap.icon_choice_red);
        }else if (items.get(position).status.equals("0")){
            vh.mChoiceIv.setVisibility(View.GONE);
            vh.mCoinTv.setVisibility(View.VISIBLE);
            vh.mCoinTv.setBackgroundResource(R.drawable.circle_gray);
            vh.mCoinTv.setText("+"+items.get(position).coin);
        }else if (items.get(position).status.equals("2")){
            vh.mChoiceIv.setVisibility(View.GONE);
            vh.mCoinTv.setVisibility(View.VISIBLE);
            vh.mCoinTv.setBackgroundResource(R.drawable.circle_light_blue);
            vh.mCoinTv.setText("+"+items.get(position).coin);
        }

        // Positions 0 to 6 get weekday labels from Monday to Sunday; any later position keeps
        // whatever text the recycled view already had.
        switch (position){
            case 0:
                vh.mTimeTv.setText("周一");
                break;
            case 1:
                vh.mTimeTv.setText("周二");
                break;
            case 2:
                vh.mTimeTv.setText("周三");
                break;
            case 3:
                vh.mTimeTv.setText("周四");
                break;
            case 4:
                vh.mTimeTv.setText("周五");
                break;
            case 5:
                vh.mTimeTv.setText("周六");
                break;
            case 6:
                vh.mTimeTv.setText("周日");
                break;
        }

        return convertView;
    }
    private static class ViewHolder {
        ImageView mChoiceIv;
        TextView mTimeTv;
        TextView mCoinTv;
    }
}
