/*
 * Shows two fixed membership cards, each pairing a built-in icon with a text from infos, and sizes
 * every card to 80% of the screen width left after a 10dp margin.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.common.DisplayUtil;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerHolder> {
    /**
     * Order matches infos: entry 0 pairs with infos[0] and entry 1 with infos[1].
     */
    int imags[] = {R.mipmap.icon_charge_vip, R.mipmap.icon_charge_svip};
    private Context context;
    String[] infos;

    public GalleryAdapter(Context context) {
        this.context = context;
    }

    public void setInfos(String[] infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.adapter_gallery, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        // Integer math that multiplies before dividing: a 1080px screen where 10dp converts to
        // 30px gives (1080 - 30) * 8 / 10 = 840px.
        layoutParams.width = (context.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(context, 10)) * 8 / 10;
        view.setLayoutParams(layoutParams);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, final int position) {
        holder.mVipIv.setImageResource(imags[position]);
        holder.mVipTv.setText(infos[position]);
    }

    @Override
    public int getItemCount() {
        // Fixed at two, so infos must be set with at least two entries before binding.
        return 2;
    }
}
