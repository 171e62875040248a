/*
 * Lists the user's RealInfo orders with title, anchor, music name and a status image. The status
 * string is parsed to an int and mapped to an icon. Status 6 is the only one that shows the export
 * row, and tapping it hands the item to OnWorkClickListener.onExport. The host sets the items and
 * the listener; setItems does not redraw.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.RealInfo;
import com.my.utils.strings.StringUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    Context context;
    List<RealInfo> items;
    OnWorkClickListener onWorkClickListener;

    public void setOnWorkClickListener(OnWorkClickListener onWorkClickListener) {
        this.onWorkClickListener = onWorkClickListener;
    }

    public OrderAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<RealInfo> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder h;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_order, null);
            h = new ViewHolder();
            h.mStatusIv = view.findViewById(R.id.m_status_iv);
            h.mTitleTv = view.findViewById(R.id.m_title_tv);
            h.mNameTv = view.findViewById(R.id.m_name_tv);
            h.mMusicTv = view.findViewById(R.id.m_music_tv);
            h.mExportLl = view.findViewById(R.id.m_export_ll);
            h.mTipTv = view.findViewById(R.id.m_tip_tv);

            view.setTag(h);
        } else {
            h = (ViewHolder) view.getTag();
        }
        h.mTitleTv.setText(items.get(position).text);
        h.mNameTv.setText("主播：" + items.get(position).anchorname);
        // An empty or missing background music name is shown as free music.
        if (StringUtil.isEmpty(items.get(position).bgmname)) {
            h.mMusicTv.setText("音乐：免费音乐");
        } else {
            h.mMusicTv.setText("音乐：" + items.get(position).bgmname);
        }
        // status must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException while the row is drawn.
        int status = Integer.parseInt(items.get(position).status);
        // A missing isaudition is replaced with "1" in the item itself, so later reads of that
        // item see "1" too.
        if (items.get(position).isaudition == null) {
            items.get(position).isaudition = "1";
        }

        // An item with isaudition "0" and status "3" is drawn with status 1's icon. For example,
        // status "3" with isaudition "0" goes to case 1, while status "3" with isaudition "1"
        // stays case 3.
        if (items.get(position).isaudition.equals("0") && items.get(position).status.equals("3")) {
            status = 1;
        }
        // Statuses 0 and 1 share an icon, as do 2 and 7. Each case sets the export row's
        // visibility, so a recycled row's earlier state does not carry over.
        switch (status) {
            case 0:
            case 1:
                h.mStatusIv.setImageResource(R.mipmap.icon_wait_pay);
                h.mExportLl.setVisibility(View.GONE);
                break;
            case 2:
                h.mStatusIv.setImageResource(R.mipmap.icon_trying);
                h.mExportLl.setVisibility(View.GONE);
                break;
            case 3:
                h.mStatusIv.setImageResource(R.mipmap.icon_tryed);
                h.mExportLl.setVisibility(View.GONE);
                break;
            case 4:
                h.mStatusIv.setImageResource(R.mipmap.icon_peiyining);
                h.mExportLl.setVisibility(View.GONE);
                break;
            case 5:
                h.mStatusIv.setImageResource(R.mipmap.icon_peiyined);
                h.mExportLl.setVisibility(View.GONE);
                break;
            case 6:
                h.mStatusIv.setImageResource(R.mipmap.icon_over);
                h.mExportLl.setVisibility(View.VISIBLE);
                break;
            case 7:
                h.mStatusIv.setImageResource(R.mipmap.icon_trying);
                h.mExportLl.setVisibility(View.GONE);
                break;
        }
        // The listener is set on every row but can only be tapped where status 6 made the export
        // row visible; onWorkClickListener must be set before then.
        h.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onWorkClickListener.onExport(items.get(position));
            }
        });
        return view;
    }

    public interface OnWorkClickListener {
        void onExport(RealInfo item);
        void onClickMore(RealInfo item);
    }

    private static class ViewHolder {
        ImageView mStatusIv;
        TextView mTitleTv;
        TextView mNameTv;
        TextView mMusicTv;
        LinearLayout mExportLl;
        TextView mTipTv;
    }
}
