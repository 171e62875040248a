/*
 * Lists invite candidates in a ListView with single selection: tapping a row stores its position
 * in the public index and redraws, which highlights that row and leaves every other row plain.
 * Each row shows the name, user id and an avatar loaded through GlideLoader, which needs the
 * constructor's context to be an Activity or the cast throws.
 */
package com.welretix.texttospeech.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.InviteInfo;
import com.welretix.texttospeech.bl.common.GlideLoader;
import com.my.widget.CircleImageView;

import java.util.List;

public class InviteAdapter extends BaseAdapter {

    /**
     * Selected row; -1 means none, which is how every row starts.
     */
    public int index = -1;
    Context context;
    List<InviteInfo> items;

    public InviteAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<InviteInfo> items) {
        // Does not notify; callers refresh after replacing the list.
        this.items = items;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and cached in its tag, and recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_invite, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = convertView.findViewById(R.id.layout);
            viewHolder.mHeadIv = convertView.findViewById(R.id.m_head_iv);
            viewHolder.mNameTv = convertView.findViewById(R.id.m_name_tv);
            viewHolder.mChoiceIv = convertView.findViewById(R.id.m_choice_iv);
            viewHolder.mInviteCodeTv = convertView.findViewById(R.id.m_invite_code_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background, the check icon and both text colors, so a recycled row
        // never keeps styling from an earlier selected position.
        if (index == position) {
            viewHolder.layout.setBackgroundColor(Color.parseColor("#4F61F6"));
            viewHolder.mChoiceIv.setVisibility(View.VISIBLE);
            viewHolder.mNameTv.setTextColor(ContextCompat.getColor(context, R.color.white));
            viewHolder.mInviteCodeTv.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            viewHolder.layout.setBackgroundResource(R.color.white);
            viewHolder.mChoiceIv.setVisibility(View.GONE);
            viewHolder.mNameTv.setTextColor(Color.parseColor("#666666"));
            viewHolder.mInviteCodeTv.setTextColor(Color.parseColor("#666666"));
        }
        viewHolder.mNameTv.setText(items.get(position).authName);
        viewHolder.mInviteCodeTv.setText(items.get(position).userid);
        GlideLoader.init((Activity) context).applyDefault().load(items.get(position).photo).into(viewHolder.mHeadIv);
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection lives in the adapter only and no listener is told, so callers read
                // index to learn the choice.
                index = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout layout;
        CircleImageView mHeadIv;
        TextView mNameTv;
        ImageView mChoiceIv;
        TextView mInviteCodeTv;
    }

}
