/*
 * Feeds an ExpandableListView with download groups (DownPage) and, for each group, a list of audio
 * files (Mp3Info). mItemList must run parallel to mGroup: entry i holds the children of group i.
 * At most one child is the current item, tracked by mSelectGroup and mSelectPosition, where -1
 * means none. Taps on a child's cover or row update that pair, report the group, position, file
 * URL and a stop flag to the OnExpandListener, and call notifyDataSetChanged so every visible row
 * redraws its play and check icons; outside code can move the selection through setPlayPosition.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.DownPage;
import com.welretix.texttospeech.bl.bizinterface.model.Mp3Info;
import com.welretix.texttospeech.bl.interfaces.OnExpandListener;
import com.my.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {

    private ArrayList<DownPage> mGroup;
    private ArrayList<List<Mp3Info>> mItemList;
    /**
     * Child list of the group bound or clicked most recently; it is reassigned before each use.
     */
    private List<Mp3Info> mMusicList = new ArrayList<>();
    private ArrayList<Mp3Info> mSelects = new ArrayList<>();
    private Context mContext;
    /**
     * Group and child index of the current item; both are -1 when nothing is chosen.
     */
    private int mSelectGroup = -1;
    private int mSelectPosition = -1;
    private final LayoutInflater mInflater;
    OnExpandListener onPlayListener;
    /**
     * Copy of the selection as it was last drawn with the chosen icon in getChildView.
     */
    private int lastSelectGroup = -1;
    private int lastSelectPosition = -1;

    public ExpandAdapter(Context mContext, ArrayList<DownPage> mGroup,
                         ArrayList<List<Mp3Info>> mItemList) {
        this.mContext = mContext;
        this.mGroup = mGroup;
        this.mItemList = mItemList;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getSelectGroup() {
        return mSelectGroup;
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }

    public void setOnPlayListener(OnExpandListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public ArrayList<Mp3Info> getSelects() {
        return mSelects;
    }

    // 返回一级条目数
    @Override
    public int getGroupCount() {
        return mGroup.size();
    }

    // 返回二级条目数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if mItemList has fewer entries than the group index.
        return mItemList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mItemList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 是否稳定
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the data changes.
        return false;
    }

    // 加载View
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled group row; only its two text fields are rewritten.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_expand_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.m_group_tv)).setText(mGroup.get(groupPosition).getGroupName());
        ((TextView) convertView.findViewById(R.id.m_count_tv)).setText(String.valueOf(mGroup.get(groupPosition).getGroupCount()));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    // 设置子元素View
    @Override
    public View getChildView(final int groupPosition, final int position, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Taken from the group being bound, so the texts set below read from the right child list.
        mMusicList = mItemList.get(groupPosition);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_audio, null);
            holder.mHeadIv = (CircleImageView) convertView.findViewById(R.id.m_head_iv);
            holder.mTitleTv = (TextView) convertView.findViewById(R.id.m_title_tv);
            holder.mArtistTv = (TextView) convertView.findViewById(R.id.m_artist_tv);
            holder.mDurationTv = (TextView) convertView.findViewById(R.id.m_duration_tv);
            holder.mChoiceIv = (ImageView) convertView.findViewById(R.id.m_choice_iv);
            holder.mChoiceLl = (LinearLayout) convertView.findViewById(R.id.m_choice_ll);
            holder.mRootLl = (LinearLayout) convertView.findViewById(R.id.m_root_ll);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the current item shows the pause cover; every other row shows the play cover.
        if (mSelectGroup == groupPosition && mSelectPosition == position) {
            holder.mHeadIv.setImageResource(R.mipmap.cover_pause);
        } else {
            holder.mHeadIv.setImageResource(R.mipmap.cover_play);
        }
        holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the list field may hold another group's items after later binds
                mMusicList = mItemList.get(groupPosition);
                // 当选中的项目位置等于position和显示列表groupPosition时
                if (mSelectGroup == groupPosition && mSelectPosition == position) {
                    // A second tap on the current item reports true and then clears both indices,
                    // so after the redraw no row shows pause. For example, tapping child 2 of
                    // group 0 twice reports (0, 2, url, false) and then (0, 2, url, true).
                    onPlayListener.onPlayClick(mSelectGroup, mSelectPosition, mMusicList.get(position).getUrl(), true);
                    mSelectPosition = -1;
                    mSelectGroup = -1;
                } else {
                    // Any other cover tap makes this child current before reporting, so the
                    // listener receives the new indices.
                    mSelectPosition = position;
                    mSelectGroup = groupPosition;
                    onPlayListener.onPlayClick(mSelectGroup, mSelectPosition, mMusicList.get(position).getUrl(), false);
                }
                // Redraws every row because the previously current row, possibly in another group,
                // must switch back to the play cover.
                notifyDataSetChanged();
            }
        });
        holder.mTitleTv.setText(mMusicList.get(position).getFileName());
        holder.mArtistTv.setText(mMusicList.get(position).getCreateTime());
        // Duration is hidden for every row.
        holder.mDurationTv.setVisibility(View.GONE);
        //CheckBox当前状态
        if (mSelectGroup != -1 && mSelectPosition != -1) {
            if (mSelectGroup == groupPosition && mSelectPosition == position) {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_choose);
                lastSelectGroup = mSelectGroup;
                lastSelectPosition = mSelectPosition;
            } else {
                holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
            }
        } else {
            holder.mChoiceIv.setImageResource(R.mipmap.icon_unchoose);
        }
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the cover, a row tap never deselects: tapping the current row again
                // reports false with the same indices.
                mSelectPosition = position;
                mSelectGroup = groupPosition;
                mMusicList = mItemList.get(mSelectGroup);
                onPlayListener.onPlayClick(mSelectGroup, mSelectPosition, mMusicList.get(position).getUrl(), false);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    private class ViewHolder {
        CircleImageView mHeadIv;
        TextView mTitleTv;
        TextView mArtistTv;
        TextView mDurationTv;
        ImageView mChoiceIv;
        LinearLayout mChoiceLl;
        LinearLayout mRootLl;
    }

    /**
     * Sets the current item from outside without calling the listener; passing -1 clears it, and
     * the redraw updates the icons.
     */
    public void setPlayPosition(int selectGroup, int selectPosition) {
        mSelectGroup = selectGroup;
        mSelectPosition = selectPosition;
        notifyDataSetChanged();
    }
}
