/*
 * Shows one of two views, chosen by the "type" argument. Type 0 shows a static image. Any other
 * type shows a list of 20 bill entries kept as JSON in shared preferences under "PayBillsData".
 * When nothing is stored, or the first stored entry carries a date other than today's, 20 entries
 * with random fees dated today are built, saved back and passed to PayBillsAdapter. The list
 * therefore stays the same for the rest of the day and is rebuilt on the first view after the date
 * changes.
 */
package com.welretix.texttospeech.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bizinterface.model.Bills;
import com.welretix.texttospeech.bl.common.CommonUtils;
import com.welretix.texttospeech.ui.adapter.PayBillsAdapter;
import com.my.utils.SPUtils;
import com.my.utils.strings.StringUtil;

import java.util.ArrayList;

public class InviteToEarnCashFragment extends Fragment {
    private RecyclerView mBillsLv;
    private PayBillsAdapter billsAdapter;
    private int mType;
    private View mRoot;
    private ImageView mHowToMakeMoneyIv;
    ArrayList<Bills.HistoryBean> items = new ArrayList<Bills.HistoryBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_invite_to_earn_cash, null);
        initView();
        return mRoot;
    }

    private void initView() {
        mHowToMakeMoneyIv = (ImageView) mRoot.findViewById(R.id.how_to_make_money_iv);
        mBillsLv = (RecyclerView) mRoot.findViewById(R.id.m_bills_lv);
        // getArguments() is read without a null check, so the fragment has to be made through
        // newInstance, which puts "type". A missing key falls back to 0, the image view.
        mType = getArguments().getInt("type", 0);
        billsAdapter = new PayBillsAdapter(getActivity());
        mBillsLv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mBillsLv.setAdapter(billsAdapter);
        if (mType == 0)//如何赚钱
        {
            mHowToMakeMoneyIv.setVisibility(View.VISIBLE);
            mBillsLv.setVisibility(View.GONE);
        } else
        {
            String billsDatas = (String) SPUtils.get(getContext(), "PayBillsData", "");
            // Seconds since the epoch go to convertDate as a string with a day pattern. The
            // resulting day string stamps every new entry and is what the stored list is compared
            // with.
            String time = CommonUtils.convertDate(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd");
            Gson gson = new Gson();
            if (StringUtil.isEmpty(billsDatas)) {
                for (int i = 0; i < 20; i++) {
                    // Math.random() lies in [0,1), so random*20+1 lies in [1,21) and rounds to
                    // 1..21. Multiplying by 100 gives 100..2100, stored as a string; for example
                    // 0.5 gives 11, stored as "1100".
                    int fee = (int) Math.round(Math.random() * 20 + 1);
                    Bills.HistoryBean payBillsData = new Bills.HistoryBean();
                    payBillsData.setTime(time);
                    payBillsData.setFee(fee*100+"");
                    items.add(payBillsData);
                }
                SPUtils.put(getContext(), "PayBillsData", gson.toJson(items));
            } else {
                items = gson.fromJson(billsDatas, new TypeToken<ArrayList<Bills.HistoryBean>>() {
                }.getType());
                // Only the first entry's date is compared, since every build stamps all 20 entries
                // with the same day.
                if (!time.equals(items.get(0).getTime())) {

                    items.clear();
                    for (int i = 0; i < 20; i++) {
                        // Here random*20 lies in [0,20) and rounds to 0..20, so fees run 0..2000,
                        // unlike the 100..2100 range of the first build.
                        int fee = (int) Math.round(Math.random() * 20);
                        Bills.HistoryBean payBillsData = new Bills.HistoryBean();
                        payBillsData.setTime(time);
                        payBillsData.setFee(fee*100 + "");
                        items.add(payBillsData);
                    }
                    SPUtils.put(getContext(), "PayBillsData", gson.toJson(items));
                }
            }
            mHowToMakeMoneyIv.setVisibility(View.GONE);
            mBillsLv.setVisibility(View.VISIBLE);
            // Whether freshly built or read back, the list is handed over and the adapter redraws
            // in one pass.
            billsAdapter.setItems(items);
            billsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Puts the type into the arguments bundle, which initView reads; 0 selects the image and any
     * other value the bill list.
     */
    public static InviteToEarnCashFragment newInstance(int type) {
        InviteToEarnCashFragment fragment = new InviteToEarnCashFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
}
