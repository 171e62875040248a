/*
 * Pager adapter that builds one page per anchor entry in the list given to setItems. Each page is
 * inflated fresh and its avatar is loaded at once from the entry's icon. The name, introduction
 * and character text are filled later: a message carrying the anchor id is posted to a new
 * Handler, which looks the anchor up by id in the RealAnchorManager singleton. Each built page is
 * stored in a position-keyed map exposed by getMap, and the listener, if set, is notified after
 * every page is built.
 */
package com.welretix.texttospeech.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welretix.texttospeech.MyApplication;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.AnchorDetails;
import com.welretix.texttospeech.bl.common.GlideLoader;
import com.welretix.texttospeech.bl.tts.RealAnchorManager;
import com.my.utils.strings.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealViewPagerAdapter extends PagerAdapter {

    /**
     * Cast to Activity for Glide whenever an anchor has an icon, so it must be an Activity in that
     * case.
     */
    Context context;
    List<AnchorDetails.AnchorsBean> list;
    private OnPagerClickListener mListener;
    private RealAnchorManager manager;
    private static final int MSG_UPDATE_UI = 1;
    /**
     * Entries are added in instantiateItem but not removed in destroyItem, so a position maps to
     * the last page built for it.
     */
    private Map<Integer, View> activityMap = new HashMap<Integer, View>();

    public interface OnPagerClickListener {
        public void OnPagerPlaying();

        public void OnDataLoadedFinish();
    }

    public RealViewPagerAdapter(Context context, OnPagerClickListener onPagerClickListener) {
        this.context = context;
        this.mListener = onPagerClickListener;
        manager = RealAnchorManager.instance();
    }

    public void setItems(List<AnchorDetails.AnchorsBean> list) {
        this.list = list;
    }

    @Override
    public int getCount() {

        // Stays zero until setItems supplies a non-null list.
        return list == null ? 0 : list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page view itself is the key object returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ChildHolder holder = new ChildHolder();
        // Inflated with no parent; it is attached to the container at the end of this method.
        View v = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.anchor_page, null);
        holder.mNameTv = v.findViewById(R.id.anchor_name);
        holder.mLanguage = v.findViewById(R.id.lg);
        holder.mDesc = v.findViewById(R.id.desc);
        holder.mIcon = v.findViewById(R.id.close_icon);
        AnchorDetails.AnchorsBean.AnchorBean anchor = list.get(position).getAnchor();
        // An empty icon string gives the bundled default avatar; otherwise Glide loads the icon
        // into the image view.
        if (StringUtil.isEmpty(anchor.getIcon())) {
            holder.mIcon.setImageResource(R.drawable.avatar_default);
        } else {
            GlideLoader.init((Activity) context).applyDefault().load(anchor.getIcon()).into(holder.mIcon);
        }

        // The no-argument Handler uses the calling thread's Looper, so the text is set when the
        // queued message runs after this method returns; until then the page shows the layout's
        // defaults.
        Message message = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_UPDATE_UI) {
                    String id = msg.obj.toString();
                    // An id unknown to the manager leaves the text views as inflated.
                    if (manager.getAnchorById(id) == null) {
                        return;
                    }
                    AnchorDetails.AnchorsBean data = manager.getAnchorById(id);
                    holder.mNameTv.setText(data.getAnchor().getName());
                    holder.mLanguage.setText(data.getAnchor().getIntroduce());
                    // An empty character string hides the description view, and a non-empty one
                    // shows it again with that text.
                    if (StringUtil.isEmpty(data.getAnchor().getCharacter())) {
                        holder.mDesc.setVisibility(View.GONE);
                    } else {
                        holder.mDesc.setVisibility(View.VISIBLE);
                        holder.mDesc.setText(data.getAnchor().getCharacter());
                    }
                }
            }
        }.obtainMessage(MSG_UPDATE_UI);
        // The id travels as the message object and is turned back into a string in handleMessage.
        message.obj = anchor.getId();
        message.sendToTarget();

        if (null != mListener) {
            mListener.OnDataLoadedFinish();
        }
        activityMap.put(position, v);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the map entry for this position is kept.
        container.removeView((View) object);
    }

    public Map<Integer, View> getMap() {
        return activityMap;
    }

    private static class ChildHolder {
        TextView mNameTv;
        TextView mLanguage;
        TextView mDesc;
        ImageView mIcon;
    }
}
