/*
 * Feeds an expandable list of background-music categories, with each group a BgMusicItems and each
 * child one BgMusicItem. For every child, setRightBtn looks up the matching download in
 * DownloadManage and sets the action label and tap handler from its state, which starts, pauses or
 * queues downloads. Playback is tracked only as the group and child indices given to setPlaying,
 * which choose the play or pause icon. Taps on that icon and on finished items go back to the
 * caller through OnBgmItemClickListener.
 */
package com.welretix.texttospeech.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItem;
import com.welretix.texttospeech.bl.bizinterface.model.BgMusicItems;
import com.welretix.texttospeech.bl.common.CommonConfig;
import com.welretix.texttospeech.bl.db.UserBizInfo;
import com.welretix.texttospeech.bl.common.DeviceInformation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StoreMusicAdapter extends BaseExpandableListAdapter {

	public interface OnBgmItemClickListener {
		public void onClickBgmItem(BgMusicItem item);
		//有播放事件
		public void onClickPlay(BgMusicItem b,boolean playing,int group, int index);
	}
	private Context mContext;
	ArrayList<BgMusicItems> mItems;
	OnBgmItemClickListener mClickListener;
	/**
	 * -1 in both fields means no row is playing.
	 */
	private int mPlayGroup = -1;
	private int mPlayIndex= -1;
	/**
	 * Separator thickness in pixels: 2 on screens wider than 960, otherwise 1.
	 */
	private int mSepHeight;

	public StoreMusicAdapter( 
			ArrayList<BgMusicItems> items,
			OnBgmItemClickListener clickListener,
			Context context) {
		mContext = context;
		mItems = items;
		mClickListener = clickListener;
		
		int deviceW = DeviceInformation.getDeviceWidth(MyApplication.getInstance());
		if(deviceW > 960)
			mSepHeight = 2;
		else
			mSepHeight = 1;
	}
	
	/**
	 * Only records the indices; icons change on the next bind, for example after
	 * notifyDataSetChanged.
	 */
	public void setPlaying(int group,int index){
		mPlayGroup = group;
		mPlayIndex = index;
	}
	
	@Override
	public int getGroupCount() {
		return mItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group counts as having no children.
		if (mItems.get(groupPosition) != null) {
			return mItems.get(groupPosition).item.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the index, not the data; row binding reads mItems directly.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override  
    public View getGroupView(int groupPosition, boolean isExpanded,  
            View contentView, ViewGroup parent) {  
        GroupHolder ch = null;
        if (contentView == null) {  
            LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());  
            contentView = inflater.inflate(R.layout.online_bgm_gruop_item,  
                    null);
            ch = new GroupHolder();
			ch.mTitle = (TextView) contentView.findViewById(R.id.bgm_col_name);
            contentView.setTag(ch);
        } else {
            ch = (GroupHolder) contentView.getTag();
        }  
  
        BgMusicItems  bgms = mItems.get(groupPosition);
        if (bgms != null) {
			ch.mTitle.setText(bgms.typename);
        }
        return contentView;
    }  
    
    @Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child in a group reports its group's id, and hasStableIds is false.
		return groupPosition;
	}  
    
    @Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}  
    
    @Override  
    public View getChildView(final int groupPosition, final int childPosition,  
            boolean isLastChild, View contentView, ViewGroup parent) {  
        ChildHolder ch = null;
		if (contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
			contentView = inflater.inflate(R.layout.onlinechild_item, null);
			ch = new ChildHolder();
			ch.mTitle = (TextView) contentView.findViewById(R.id.music_title);
			ch.mSubTitle = (TextView) contentView.findViewById(R.id.music_subtitle);
			ch.mSepLine = contentView.findViewById(R.id.sep_line);
			ch.mItemLayout = (LinearLayout)contentView.findViewById(R.id.buy_coin);
			ch.mUseBtn = (TextView) contentView.findViewById(R.id.storemusic_rightbtn_title);
			ch.mPlayBtn = (ImageView) contentView.findViewById(R.id.storemusic_img);
			contentView.setTag(ch);
		} else {
			ch = (ChildHolder) contentView.getTag();
		}

		// Both indices must match, so the same child index in another group still shows the play
		// icon.
		if(groupPosition == mPlayGroup && childPosition == mPlayIndex) {
			ch.mPlayBtn.setImageResource(R.drawable.download_music_pause);
		}
		else{
			ch.mPlayBtn.setImageResource(R.drawable.download_music_play);
		}
		ch.mSepLine.setVisibility(View.VISIBLE);
	    LayoutParams params = ch.mSepLine.getLayoutParams();
	    // Mutates the separator's existing layout params in place.
	    params.height = mSepHeight;

        BgMusicItems bgms = mItems.get(groupPosition);
        if (bgms != null && bgms.item.size() > 0) {
			final BgMusicItem b = bgms.item.get(childPosition);
			if (b != null) {
				ch.mTitle.setText(b.name);
				setRightBtn(ch,b);
				// score is a numeric string: 0 gives the free label, and any other value shows the
				// coin price.
				if (Integer.parseInt(b.score) == 0) {
					String subTitle = String.format("免费  %sMB", b.size);
					ch.mSubTitle.setText(subTitle);
				} else {
					String subTitle = String.format("%s金币  %sMB", b.score, b.size);
					ch.mSubTitle.setText(subTitle);
				}
			}
			// The indices are read at click time, so the playing flag reflects the latest
			// setPlaying call, not the state when the row was bound.
			ch.mPlayBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
					if(mClickListener != null){
						mClickListener.onClickPlay(b,mPlayGroup == groupPosition && mPlayIndex == childPosition,groupPosition,childPosition);
					}
				}
            });
        }
        return contentView;  
    }  
      
    @Override  
    public boolean isChildSelectable(int groupPosition, int childPosition) {  
        return false;  
    }  
    
	public void setRightBtn(ChildHolder vh,final BgMusicItem b) {
		// A download already known for this url and name decides the label; otherwise the item's
		// purchase record does.
		final DownloadTask task = DownloadManage.instance(mContext).taskWithUrl(b.url,b.name);
		if(task == null){
			// A purchased item with a positive price is queued with score 0, which lets the Paused
			// and Failed handlers below restart it.
			if(UserBizInfo.instance(mContext).isPurchase(b.id) && Integer.parseInt(b.score) > 0){
				vh.mUseBtn.setText("已付费");
				vh.mItemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						String localPath = CommonConfig.getMusicPath()+b.name;
						// The file name comes from the item data, so the joined path must resolve
						// inside the music folder; if it does not, the tap does nothing.
						if (!isInsideMusicFolder(localPath)) {
							return;
						}
						DownloadTask task1 = new DownloadTask();
						task1.id = b.id;
						task1.score = 0;
						task1.localPath = localPath;
						task1.url = b.url;
						task1.name = b.name;
						task1.size = b.size;
						DownloadManage.instance(mContext).addTask(task1);
                    }
				});
			}
			else{
				vh.mUseBtn.setText("下载");
				vh.mItemLayout.setOnClickListener(new OnClickListener() { 
	                @Override
	                public void onClick(View v) {
						String localPath = CommonConfig.getMusicPath()+b.name;
						if (!isInsideMusicFolder(localPath)) {
							return;
						}
						DownloadTask task1 = new DownloadTask();
						task1.id = b.id;
						// Keeps the real price, unlike the purchased branch, and goes through
						// enqueueDownload instead of addTask.
						task1.score = Integer.parseInt(b.score);
						task1.localPath = localPath;
						task1.url = b.url;
						task1.name = b.name;
						task1.size = b.size;
						DownloadManage.instance(mContext).enqueueDownload(task1);
	                }
	            });
			}
		}
		else{
			switch (task.status) {
            case Waiting:
				vh.mUseBtn.setText("等待下载");
				vh.mItemLayout.setOnClickListener(new OnClickListener() {
                    @Override  
                    public void onClick(View v) { 
						DownloadManage.instance(mContext).start(task);
                    }
				});
				break;
            case Downloading:
                // Shows progress as a whole percent; 512 of 2048 bytes gives 25%.
                String str = String.format("%.0f%%",task.downloadedLength*100.0f/task.totalLength);
                vh.mUseBtn.setText(str);
				vh.mItemLayout.setOnClickListener(new OnClickListener() {
                    @Override  
                    public void onClick(View v) { 
						DownloadManage.instance(mContext).pauseTask(task);
                    }
				});
                break;
			case Paused:
				vh.mUseBtn.setText("暂停中");
				vh.mItemLayout.setOnClickListener(new OnClickListener() {
                    @Override  
                    public void onClick(View v) {
						// A priced piece starts only once it is unlocked with coins in the picker.
						if (task.score <= 0) {
							DownloadManage.instance(mContext).start(task);
						}
                    }
				});
				break;
			case Failed:
				vh.mUseBtn.setText("下载失败");
				vh.mItemLayout.setOnClickListener(new OnClickListener() { 
                                @Override 
                                public void onClick(View v) {
						// A priced piece starts only once it is unlocked with coins in the picker.
						if (task.score <= 0) {
							DownloadManage.instance(mContext).start(task);
						}
                                }
				});
				break;
            case Finished:
				vh.mUseBtn.setText("已下载");
				vh.mItemLayout.setOnClickListener(new OnClickListener() { 
                                @Override 
                                public void onClick(View v) {
						// Finished downloads are handed back to the caller to use.
						mClickListener.onClickBgmItem(b);
                                }
				});
				break;
			default:
				break;
			}
		}
	}

	private static boolean isInsideMusicFolder(String path) {
		try {
			// Canonical paths resolve .. segments and symbolic links, so a name like ../x.mp3
			// lands outside the base and is rejected.
			String base = new File(CommonConfig.getMusicPath()).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling folder whose name only starts with the base
			// name, such as music2 next to music, from passing.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside the folder.
			return false;
		}
	}

	private static class GroupHolder {  
        public TextView mTitle;  
    } 
	
	private static class ChildHolder{
		TextView mTitle;
		TextView mSubTitle;
		public ImageView mPlayBtn;
		public TextView mUseBtn;
		public View mSepLine;
		public LinearLayout mItemLayout;
	}
}
