/*
 * Renders a row of selectable labels from labals, each with an optional HOT or NEW badge from the
 * parallel tag array. Taps only report the position to the OnItemsClickListener, which must be set
 * first. The adapter never changes index itself, so the caller updates index and refreshes to move
 * the highlight.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.interfaces.OnItemsClickListener;
import com.my.utils.strings.StringUtil;
import com.my.widget.GradientView;

public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LableViewHolder> {
    Context context;
    /**
     * Background for unselected labels; 0, the int default, means none was set.
     */
    int unChoiceColor;
    OnItemsClickListener onItemClickListener;
    /**
     * Highlighted label, starting at the first.
     */
    public int index = 0;
    String[] labals;
    String[] tag;

    public LabelAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemsClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setUnChoiceColor(int unChoiceColor) {
        this.unChoiceColor = unChoiceColor;
    }

    public void setLabals(String[] labals) {
        this.labals = labals;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    @Override
    public LableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_lable, parent, false));
    }

    @Override
    public void onBindViewHolder(LableViewHolder holder, final int position) {
        if (index == position) {
            holder.mLableTv.setContentColor(ContextCompat.getColor(context, R.color.white));
            holder.mLableTv.setBgColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            holder.mLableTv.setContentColor(ContextCompat.getColor(context, R.color.title_txt));
            // Because 0 stands for unset, a zero color value can never be used, and the fixed
            // default is drawn instead.
            if (unChoiceColor == 0) {
                holder.mLableTv.setBgColor(Color.parseColor("#F5F6F8"));
            } else {
                holder.mLableTv.setBgColor(unChoiceColor);
            }
        }
        holder.mLableTv.setText(labals[position]);
        holder.mLableTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemsClick(position);
            }
        });
        // tag is optional, but when given it must have an entry at every label position or
        // indexing throws.
        if (tag == null || tag.length == 0) {
            // INVISIBLE rather than GONE keeps the badge's space in the layout, whether or not a
            // badge is shown.
            holder.mHotIv.setVisibility(View.INVISIBLE);
        } else if (StringUtil.isEmpty(tag[position])) {
            holder.mHotIv.setVisibility(View.INVISIBLE);
        } else {
            // Only "HOT" and "NEW" set a badge; any other value hides it.
            if (tag[position].equals("HOT")) {
                holder.mHotIv.setVisibility(View.VISIBLE);
                holder.mHotIv.setImageResource(R.mipmap.icon_label_hot);
            } else if (tag[position].equals("NEW")) {
                holder.mHotIv.setVisibility(View.VISIBLE);
                holder.mHotIv.setImageResource(R.mipmap.icon_label_new);
            } else {
                holder.mHotIv.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count follows labals alone; tag does not affect it.
        return labals == null ? 0 : labals.length;
    }

    class LableViewHolder extends RecyclerView.ViewHolder {
        GradientView mLableTv;
        ImageView mHotIv;

        public LableViewHolder(View v) {
            super(v);
            mLableTv = v.findViewById(R.id.m_lable_tv);
            mHotIv = v.findViewById(R.id.m_hot_iv);
        }
    }
}
