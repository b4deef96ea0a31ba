/*
 * Shows the driver's profile page: plate, certification state, name, order count and amount, a
 * star level and a tips icon, all read from the vehicle of the application's current user.
 * onCreate sets up the application reference and the event-bus registration before any view
 * exists, and onCreateView then binds the views and click handlers. initData fills the views on
 * every resume and whenever a CASE_CHECK event arrives, so it relies on both init and initView
 * having run. Menu rows open other screens or start the logout flow, which sends a request to
 * TransportService.
 */
package com.norsatra.delivery.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.Constant;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.TransportService;
import com.norsatra.delivery.activity.AboutActivity;
import com.norsatra.delivery.activity.AddAndCheckActivity;
import com.norsatra.delivery.activity.HelpActivity;
import com.norsatra.delivery.activity.SystemActivity;
import com.norsatra.delivery.base.ui.dialog.LogoutDialog;
import com.norsatra.delivery.base.ui.dialog.MessageTipDialog;
import com.norsatra.delivery.otto.BusProvider;
import com.norsatra.delivery.otto.ChangedEvent;
import com.norsatra.delivery.response.entitys.Owner;
import com.norsatra.delivery.response.entitys.Vehicle;
import com.norsatra.delivery.util.PreferencesUtil;
import com.norsatra.delivery.util.Util;
import com.squareup.otto.Subscribe;

public class HomeFragment extends Fragment {
    protected View mRootView;
    // 账户状态
    private TextView tvAuthentication;
    // 用户名称
    private TextView tvName;
    // 车牌号
    private TextView tvMyPlate;
    // 添加/认证车辆
    private RelativeLayout lyMyCar;
    // 账户设置
    private RelativeLayout lySetting;
    // 分享
    private LinearLayout lyShare;
    // 客服
    private LinearLayout lyServicer;
    // 关于
    private LinearLayout lyAbout;
    // 退出
    private LinearLayout lyExit;
    // 系统设置
    private LinearLayout lySysSetting;
    // 自动登录
    private CheckBox mCheckBox;
    // 评价星
    private RatingBar mRatingBar;
    private TextView txtStar;
    // 订单
    private TextView txtNum;
    // 金额
    private TextView txtMoney;
    // 系统提示
    private ImageView ivTips;
    /**
     * Set in init. initData reads both the current user and the tips flag from it.
     */
    private TransportApplication mApplication;
    private PreferencesUtil mPreferencesUtil;
    // 车主等级
    private final String[] LEVELSTART = new String[]{"一", "二", "三", "四", "五"};

    /**
     * Runs after onCreate, so init has already registered this fragment on the bus. initView must
     * run here because initData, called from onResume, writes into these views.
     */
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle mBundle) {
        mRootView = mInflater.inflate(R.layout.activity_home_fragment, mContainer, false);
        initView();
        return mRootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Subscribe
    public void onRecordChanged(ChangedEvent event) {
        switch (event.getKey()) {
            // CASE_CHECK makes the page reload its figures from the application's current user.
            case ChangedEvent.CASE_CHECK:
                initData();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refills every figure each time the fragment resumes, so the page always reflects the
        // application's current user when it returns to the foreground.
        initData();
    }

    private void initData() {
        Vehicle mVehicle = mApplication.getMyself().getVehicle();
        // With no plate province the plate line is hidden (a previously set text is not cleared);
        // a plate shows the line again.
        if (Util.isEmpty(mVehicle.getPlate_pro())) {
            tvMyPlate.setVisibility(View.GONE);
        } else {
            String pn = mVehicle.getPlate_pro() + mVehicle.getPlate_num();
            tvMyPlate.setText(pn.toUpperCase());
            tvMyPlate.setVisibility(View.VISIBLE);
        }
        String num = String.valueOf(mVehicle.getOrder_num());
        // Falls back to "0" whenever Util.isEmpty treats the converted count as empty. The amount
        // below follows the same rule.
        if (Util.isEmpty(num)) {
            txtNum.setText("0");
        } else {
            txtNum.setText(num);
        }
        num = String.valueOf(mVehicle.getOrder_price());
        if (Util.isEmpty(num)) {
            txtMoney.setText("0");
        } else {
            txtMoney.setText(num);
        }
        String checkStatus = "";
        // Check codes 0, 1 and 2 all read as not certified, and 3 reads as certified. Any other
        // value leaves the label blank.
        switch (mVehicle.getCheck()) {
            case 0:
            case 1:
            case 2:
                checkStatus = "未认证";
                break;
            case 3:
                checkStatus = "已认证";
                break;
        }
        tvAuthentication.setText(checkStatus);
        // 车主姓名
        Owner mOwner = mVehicle.getOwner();
        // Prefers the owner's name, and uses the account username when there is no owner or the
        // owner's name is empty.
        if (mOwner != null && !Util.isEmpty(mOwner.getName())) {
            tvName.setText(mOwner.getName());
        } else {
            tvName.setText(mApplication.getMyself().getUsername());
        }

        // 根据车主等级显示对应星级(0~5)级
        float star = mVehicle.getLevel() / 2.0F;
        // The level is halved and floored to pick the label. Level 7 gives star 3.5 and index 3,
        // so the label is "三星车主" and the rating is 3.5. Levels 0 and 1 give index 0 and hide both
        // views.
        int index = (int) Math.floor(star);
        if (index == 0) {
            mRatingBar.setVisibility(View.GONE);
            txtStar.setVisibility(View.GONE);
        } else {
            mRatingBar.setVisibility(View.VISIBLE);
            txtStar.setVisibility(View.VISIBLE);
            // Levels of 12 or more give an index above five. The label then stops at the fifth
            // entry, while the rating still receives the unclamped star value, e.g. 6.0 for level
            // 12.
            if (index > LEVELSTART.length) {
                index = LEVELSTART.length;
                txtStar.setText(LEVELSTART[index - 1] + "星车主");
                mRatingBar.setRating(star);
            } else {
                txtStar.setText(LEVELSTART[index - 1] + "星车主");
                mRatingBar.setRating(star);
            }
        }
        // 系统提示
        if (mApplication.isVersion()) {
            ivTips.setVisibility(View.VISIBLE);
        } else {
            ivTips.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tvAuthentication = (TextView) mRootView.findViewById(R.id.tv_authentication);
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvMyPlate = (TextView) mRootView.findViewById(R.id.tv_my_plate);
        lyMyCar = (RelativeLayout) mRootView.findViewById(R.id.ly_my_car);
        lySetting = (RelativeLayout) mRootView.findViewById(R.id.ly_setting);
        lyShare = (LinearLayout) mRootView.findViewById(R.id.ly_share);
        lyServicer = (LinearLayout) mRootView.findViewById(R.id.ly_servicer);
        lyAbout = (LinearLayout) mRootView.findViewById(R.id.ly_about);
        lyExit = (LinearLayout) mRootView.findViewById(R.id.ly_exit);
        lySysSetting = (LinearLayout) mRootView.findViewById(R.id.usys_layout);
        mRatingBar = (RatingBar) mRootView.findViewById(R.id.rating_bar_show);
        txtStar = (TextView) mRootView.findViewById(R.id.tv_star);
        txtNum = (TextView) mRootView.findViewById(R.id.tv_sum);
        txtMoney = (TextView) mRootView.findViewById(R.id.tv_money);
        ivTips = (ImageView) mRootView.findViewById(R.id.version_tips);

        mCheckBox = (CheckBox) mRootView.findViewById(R.id.login_group);
        mCheckBox.setOnCheckedChangeListener(changeListener);

        lyMyCar.setOnClickListener(mOnClickListener);
        lySetting.setOnClickListener(mOnClickListener);
        lyShare.setOnClickListener(mOnClickListener);
        lyServicer.setOnClickListener(mOnClickListener);
        lyAbout.setOnClickListener(mOnClickListener);
        lyExit.setOnClickListener(mOnClickListener);
        lySysSetting.setOnClickListener(mOnClickListener);
    }

    /**
     * Tells rows apart by comparing the clicked view with the stored references. A row bound in
     * initView but not listed here does nothing when clicked.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == lyMyCar) {
                startActivity(new Intent(getActivity(), AddAndCheckActivity.class));
            } else if (v == lySetting || v == lyShare) {
                // 账户设置和分享不做处理
            } else if (v == lyServicer) {
                Intent mIntent = new Intent(getActivity(), HelpActivity.class);
                startActivity(mIntent);
            } else if (v == lyAbout) {
                Intent mIntent = new Intent(getActivity(), AboutActivity.class);
                startActivity(mIntent);
            } else if (v == lyExit) {
                logoutTips();
            } else if (v == lySysSetting) {
                // Written before startActivity, so the value is already in place when
                // SystemActivity is created.
                Constant.judge = 1;
                Intent mIntent = new Intent(getActivity(), SystemActivity.class);
                startActivity(mIntent);
            }
        }

    };
    private CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton cb, boolean isCheck) {
        }

    };

    @Override
    public void onDestroy() {
        // Matches the registration in init, so the bus stops delivering events to this fragment
        // once it is destroyed.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Second step of the quit path. The app quits only after the user confirms in this dialog;
     * cancelling does nothing.
     */
    private void logoutAppTips() {
        MessageTipDialog logoutDialog = new MessageTipDialog(getActivity());
        logoutDialog.showDialog("是否退出应用?", "确定", "取消",
                new MessageTipDialog.DialogMsgCallback() {
                    @Override
                    public void buttonResult(boolean isSubmit) {
                        if (isSubmit) {
                            logoutApp();
                        }
                    }
                });
    }

    /**
     * Asks TransportService to quit by starting it with service_intent set to intent_quit.
     */
    public void logoutApp() {
        Intent intent = new Intent(getActivity(), TransportService.class);
        intent.putExtra("service_intent", "intent_quit");
        getActivity().startService(intent);
    }

    /**
     * 显示登出窗口
     */
    protected void logoutTips() {
        // The dialog reports a single choice: true switches account through changeApp, and false
        // leads to the quit confirmation.
        LogoutDialog mLogoutDialog = new LogoutDialog(getActivity());
        mLogoutDialog.showLogout(new LogoutDialog.OnLogoutListener() {
            @Override
            public void onLogout(boolean isLogout) {
                if (isLogout) {
                    // 退出账户
                    changeApp();
                } else {
                    // 退出应用
                    logoutAppTips();
                }
            }
        });
    }

    private void changeApp() {
        // Same service request as logoutApp but with intent_change, sent when the user chooses to
        // leave the account.
        Intent intent = new Intent(getActivity(), TransportService.class);
        intent.putExtra("service_intent", "intent_change");
        getActivity().startService(intent);
    }

    private void init() {
        // Called from onCreate, where getActivity() is already available. The cast requires the
        // app's Application class to be TransportApplication.
        mApplication = (TransportApplication) getActivity().getApplication();
        BusProvider.getInstance().register(this);
        mPreferencesUtil = new PreferencesUtil(getActivity());
    }
}
