/*
 * A clickable row holding a checkbox, a label and an optional divider, kept as a plain object
 * whose inflated view callers add through getRootView. A tap anywhere on the row flips the
 * checkbox and reports the row's id and new state to the listener. The constructors all end in the
 * six-argument one, which inflates the row and calls initView. initView wires the click handler
 * only when the current user's vehicle allows edits, so a locked row ignores taps.
 */
package com.norsatra.delivery.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.response.entitys.Vehicle;

/**
 * 自定义CheckBox
 */

public class MyCheckBoxView implements View.OnClickListener{

    private View mRootView;
    private CheckBox checkBox;
    private TextView tvName;
    private View viewLine;
    /**
     * Always overwritten by the constructor; the empty default is never shown.
     */
    private String name = "";
    private int id;
    private OnViewCheckListener listener;
    private Context mContext;

    public MyCheckBoxView(Context mContext, int id, String name, boolean isChecked, boolean isEnableLine, OnViewCheckListener listener){
        this.id = id;
        this.name = name;
        this.listener = listener;
        this.mContext = mContext;
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.my_checkbox_view, null);
        initView(isChecked, isEnableLine);
    }

    public MyCheckBoxView(Context mContext, int id, String name, OnViewCheckListener listener){
        // This resolves to the five-argument constructor, so the true becomes isEnableLine, not
        // isChecked. For example, new MyCheckBoxView(ctx, 2, "A", l) shows the divider and starts
        // unchecked.
        this(mContext, id, name, true, listener);
    }

    public MyCheckBoxView(Context mContext, int id, String name, boolean isEnableLine, OnViewCheckListener listener){
        this(mContext, id, name, false, isEnableLine, listener);
    }

    private void initView(boolean isChecked, boolean isEnableLine){
        checkBox = mRootView.findViewById(R.id.checkbox);
        tvName = mRootView.findViewById(R.id.tv_name);
        viewLine = mRootView.findViewById(R.id.view_line);
        checkBox.setChecked(isChecked);
        if(isEnableLine){
            viewLine.setVisibility(View.VISIBLE);
        }else{
            viewLine.setVisibility(View.GONE);
        }
        tvName.setText(name);
        // Casts the application context, so this throws ClassCastException unless the app's
        // Application class is TransportApplication.
        TransportApplication mApplication = (TransportApplication)mContext.getApplicationContext();
        Vehicle mVehicle = mApplication.getMyself().getVehicle();
        //车辆审核状态为1或3时不允许点击修改
        if(mVehicle==null || (mVehicle.getCheck()!=1 && mVehicle.getCheck()!=3)){
            mRootView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The new state comes from the box's current state, not from the tap, so the checkbox and
        // the listener always agree.
        boolean checked = !checkBox.isChecked();
        checkBox.setChecked(checked);
        if(listener!=null ){
            listener.onViewCheck(id, checked);
        }
    }

    public View getRootView(){
        return mRootView;
    }

    public interface OnViewCheckListener{
        void onViewCheck(int id, boolean isChecked);
    }
}
