/*
 * Lists every locally known background-music download in one flat list for multi-select deletion,
 * then deletes the chosen ones. updateDatas pulls three lists from DownloadManage, and row
 * positions map onto them in a fixed order: downloaded free tasks, then downloaded charged tasks,
 * then downloading tasks. A tap toggles a task in mDelArray and selectAll fills or empties it.
 * delSelect removes the files and download records on a worker thread, then a Handler reloads the
 * lists and dismisses the wait dialog.
 */
package com.welretix.texttospeech.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.base.download.DownloadManage;
import com.welretix.texttospeech.base.download.DownloadTask;
import com.welretix.texttospeech.bl.bizinterface.BizBgMusic;
import com.welretix.texttospeech.bl.bizinterface.BizDelUserMusicRequest;
import com.welretix.texttospeech.common.dialogs.VoiceConfig;
import com.welretix.texttospeech.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;

public class SelectMusicDelAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Tasks ticked for deletion, matched by object identity; delSelect replaces it with a fresh
	 * empty list when it finishes.
	 */
	private ArrayList<DownloadTask> mDelArray;
	private ArrayList<DownloadTask> mDownloadingDatas;
	private ArrayList<DownloadTask> mDownloadedDatas;
	/**
	 * Despite the name, filled from the downloaded free tasks; it forms the first section of rows.
	 */
	private ArrayList<DownloadTask> mPaidDatas;
	/**
	 * Cached section sizes that fix the position ranges used by getView and getDownloadTask; both
	 * updateDatas and getCount refresh them.
	 */
	private int mDownloadingSize;
	private int mDownloadedSize;
	private int mPaidSize;
	AlertDialog mDelWaitDialog;
	BizDelUserMusicRequest mBizDelUserMusicRequest;
	BizBgMusic mBizBgMusic;
	public SelectMusicDelAdapter(Context context){
		// initData reads through the application instance, not mContext, so it works before
		// mContext is assigned.
		updateDatas();
		mContext = context;
		mDelArray = new ArrayList<DownloadTask>();
	}
	public void updateDatas(){
		initData();
		mDownloadingSize = mDownloadingDatas == null?0:mDownloadingDatas.size();
		mDownloadedSize = mDownloadedDatas == null?0:mDownloadedDatas.size();
		mPaidSize = mPaidDatas == null?0:mPaidDatas.size();
	}
	private void initData(){
		mDownloadedDatas = DownloadManage.instance(MyApplication.getInstance()).getAllDownloadedChargeTask();
		mDownloadingDatas = DownloadManage.instance(MyApplication.getInstance()).getAllDownloadingTask();
		ArrayList<DownloadTask> freeTasks = DownloadManage.instance(MyApplication.getInstance()).getAllDownloadedFreeTask();
		// Reuses the existing list object, clearing it first so repeated refreshes do not stack
		// duplicates.
		if (mPaidDatas == null) {
			mPaidDatas = new ArrayList<DownloadTask>();
		}else{
			mPaidDatas.clear();
		}
		mPaidDatas.addAll(freeTasks);
	}
	@Override
	public int getCount() {
		mDownloadingSize = mDownloadingDatas == null?0:mDownloadingDatas.size();
		mDownloadedSize = mDownloadedDatas == null?0:mDownloadedDatas.size();
		mPaidSize = mPaidDatas == null?0:mPaidDatas.size();
		// Rows are the three sections laid end to end; a null list counts as zero rows.
		return mDownloadingSize+mDownloadedSize+mPaidSize;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a task; rows resolve their task through
		// getDownloadTask.
		return position;
	}
	private void paidMusicLayout(ViewHolder vh,final int position,View v){
		DownloadTask task = mPaidDatas.get(position);
		vh.mTitle.setText(task.name);
		String url = VoiceConfig.getInstance(mContext).getBackgroundMusicName();
		if(task.name.equalsIgnoreCase(url)){
			
		}
		else{
			
		}
		String subTitle = String.format("已解锁  %sMB",task.size);
		vh.mSubTitle.setText(subTitle);
		v.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) { 
         
            }
		});
	}
	
	private void downloadedNotPaidMusicLayout(ViewHolder vh,final int position,View v){
		// Skips past the first section: with 2 free tasks, position 3 reads index 1 of the charged
		// list.
		int i = position - mPaidSize;
		final DownloadTask task = mDownloadedDatas.get(i);
		vh.mTitle.setText(task.name);
		// The price is shown in coins, but a score of 0 swaps in the unlocked label.
		String subTitle = String.format("%d金币  %sMB",task.score,task.size);
		if(task.score == 0){
			subTitle = String.format("已解锁  %sMB",task.size);
		}
		
		vh.mSubTitle.setText(subTitle);
		String url = VoiceConfig.getInstance(mContext).getBackgroundMusicName();
		if(task.name.equalsIgnoreCase(url)){
			
		}
		else{
			
		}

		v.setOnClickListener(new OnClickListener() {
            @Override  
            public void onClick(View v) { 
            }
		});
	}
	
	private void downloadingMusicLayout(ViewHolder vh,int position,View v){
		int i = position - mPaidSize - mDownloadedSize;
		if (i < mDownloadingDatas.size()) {
			DownloadTask task = mDownloadingDatas.get(i);
			vh.mTitle.setText(task.name);
			String subTitle = String.format("%d金币  %sMB",task.score,task.size);
			if(task.score == 0){
				subTitle = String.format("已解锁  %sMB",task.size);
			}
			vh.mSubTitle.setText(subTitle);
			v.setOnClickListener(null);		
		}
	}
	
	public void delSelect( ){
		mDelWaitDialog = DialogHelper.showWaitProgressbarDialog(mContext, "删除中，请稍候");
		// Bound to the calling thread's Looper, so handleMessage reloads the lists, redraws and
		// dismisses the dialog on that thread rather than on the worker.
		final Handler handler=new Handler(){
		  @Override
		  public void handleMessage(Message msg) {
			  updateDatas();
			  notifyDataSetChanged();
			  if (mDelWaitDialog != null) {
					mDelWaitDialog.dismiss();
				}
		  }
		};
		 
		new Thread(new Runnable() {
		  @Override
		  public void run() {
			  mBizDelUserMusicRequest = new BizDelUserMusicRequest(mContext);
			  for(int a = 0;a < mDelArray.size();a++){
				  DownloadTask ask = mDelArray.get(a);
				  // The server-side delete is sent only for Local tasks whose url is longer than
				  // 10 characters and whose id is shorter than 10; every selected task still loses
				  // its files and records.
				  if(ask.taskFrom == com.welretix.texttospeech.base.download.DownloadTask.TaskFrom.Local && ask.url.length() > 10 && ask.id.length()<10){
					 mBizDelUserMusicRequest.start(ask.id, null);
				  }
				  File f = new File(ask.localPath);
				  if(f.exists()){
					  f.delete();  
				  }
				  // A companion file with the same path plus a .pcm suffix is deleted along with
				  // the audio file.
				  File f2 = new File(String.format("%s.pcm", ask.localPath));
				  if(f2.exists()){
					  f2.delete();  
				  }
				  // Removing the task from both arrays covers it in either state; saveData then
				  // persists the trimmed arrays once, after the loop.
				  DownloadManage.instance(mContext).removeTaskFromDownloadedTaskArray(ask);
				  DownloadManage.instance(mContext).removeTaskFromDownloadingTaskArray(ask);
			  }
			  DownloadManage.instance(mContext).saveData();
			  mBizBgMusic = new BizBgMusic();
			  mBizBgMusic.getUserBgmFromServer(mContext);
			  mDelArray = new ArrayList<DownloadTask>();
		      Message msg=new Message();
		      msg.what=0;
		      handler.sendMessage(msg);
		  }
		}).start();
	}

	public void selectAll(){
		// Toggles the selection: while fewer tasks are ticked than there are rows, every row is
		// selected, otherwise the selection is cleared. With 5 rows and 3 ticked, one call ticks
		// all 5 and the next clears them.
		int count = getCount();
		if(mDelArray.size() < count){
			mDelArray = new ArrayList<DownloadTask>();
			mDelArray.addAll(mPaidDatas);
			mDelArray.addAll(mDownloadedDatas);
			mDelArray.addAll(mDownloadingDatas);
		}
		else{
			mDelArray = new ArrayList<DownloadTask>();
		}

		notifyDataSetChanged(); 
	}
	
	private DownloadTask getDownloadTask(int position){
		DownloadTask taskInfo = null;
		// Uses the same ranges as getView: with sizes 2, 3 and 1, position 4 maps to charged index
		// 2 and position 5 to downloading index 0.
		if (position < mPaidSize ) {
			 taskInfo = mPaidDatas.get(position);
		} else if (position >= mPaidSize && position < mPaidSize + mDownloadedSize){	
			taskInfo = mDownloadedDatas.get(position - mPaidSize);
		} else {
			taskInfo = mDownloadingDatas.get(position - mPaidSize - mDownloadedSize);
		}
		return taskInfo;
	}
	
	private void refreshSelect(int position,ViewHolder vh){
		DownloadTask ask = getDownloadTask(position);
		boolean b = false;
		for(int a = 0;a < mDelArray.size();a++){
			DownloadTask ask2 = mDelArray.get(a);
			// Identity comparison, so only the very same task object counts as selected.
			if(ask2 == ask){
				b = true;
				break;
			}
		}
		if(b){
			vh.mSelectImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.music_selected));
		}
		else{
			vh.mSelectImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.music_not_selected));
		}
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder vh = null;
		if (contentView == null) {
			LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());  
			contentView = inflater.inflate(R.layout.selectdelmusic_item,null);
			vh = new ViewHolder();
			vh.mTitle = (TextView) contentView.findViewById(R.id.localmusic_title);
			vh.mSubTitle = (TextView) contentView.findViewById(R.id.localmusic_subtitle);
			vh.mSelectImageView = (ImageView) contentView.findViewById(R.id.selectmusic_img);
			contentView.setTag(vh);
		} else {
			vh = (ViewHolder) contentView.getTag();
		}
		// Each position below getCount falls into exactly one of the three ranges.
		if (position < mPaidSize) {
			paidMusicLayout(vh,position,contentView);
		} else if (position >= mPaidSize && position < mDownloadedSize + mPaidSize){
			downloadedNotPaidMusicLayout(vh,position,contentView);
		} else if (position >= mPaidSize + mDownloadedSize && position < mPaidSize + mDownloadedSize + mDownloadingSize){
			downloadingMusicLayout(vh,position,contentView);
		}
		// Recycled views keep their old icon, so the selected state is redrawn on every bind.
		refreshSelect(position,vh);
		final ViewHolder vh2 = vh;
		// Replaces any listener the section renderers set on this view. A tap removes the task
		// from mDelArray if it is there, otherwise adds it, and swaps the icon directly without
		// calling notifyDataSetChanged.
		contentView.setOnClickListener(new OnClickListener() { 
			@Override
            public void onClick(View v) { 
				DownloadTask task = getDownloadTask(position);
				boolean b = false;
				for(int a = 0;a < mDelArray.size();a++){
					DownloadTask ask = mDelArray.get(a);
					if(task == ask){
						mDelArray.remove(a);
						b = true;
						break;
					}
				}
				if(b){
					vh2.mSelectImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.music_not_selected));					
				}
				else{
					vh2.mSelectImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.music_selected));
					mDelArray.add(task);
				}
			}
		});
		return contentView;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder{
		TextView mTitle;
		TextView mSubTitle;
		ImageView mSelectImageView;
	}
}
