/*
 * Placeholder panel for an empty list or grid, holding an icon, a message and a looping animated
 * image. Each constructor calls render, which inflates the layout into this LinearLayout and,
 * through setIconVisibility, starts or stops the animation. A caller can add this view directly or
 * call addToListView or addGridView. Those move the inflated root into the adapter view's parent
 * and register it as that view's empty view. The showView overloads, the click listener and the
 * animation methods all work on the inflated root, so they keep working after the move.
 */
package com.norsatra.delivery.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fb568.shb.driver.R;

/**
 * 无数据时显示界面，带动画
 *
 */
public class EmptyView extends LinearLayout {
    private RelativeLayout rlAnimate;
    private ImageView ivEmptyIcon;
    private TextView tvEmptyTxt;
    private ImageView ivAnim;
    private Animation anim;
    /**
     * Starts true but render overwrites it before anything reads it.
     */
    private boolean showIcon=true;

    private View mRootView;

    public EmptyView(Context mContext) {
        super(mContext);
        render(mContext, false);
    }

    /**
     * Passing hideIcon as true collapses the animated block and leaves only the icon and text.
     */
    public EmptyView(Context mContext, boolean hideIcon) {
        super(mContext);
        render(mContext, hideIcon);
    }

    /**
     * Builds the panel once; the icon flag must be set before setIconVisibility so the animation
     * start sees it.
     */
    private void render(Context mContext, boolean hideIcon) {
        showIcon = !hideIcon;
        // Inflated with no parent, so the layout's own root layout attributes are dropped; the
        // MATCH_PARENT params added below replace them.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.transport_empty_view,
                null);
        rlAnimate=(RelativeLayout)mRootView.findViewById(R.id.rl_animate);
        ivEmptyIcon = (ImageView)mRootView.findViewById(R.id.iv_empty_icon);
        tvEmptyTxt = (TextView)mRootView.findViewById(R.id.tv_empty_text);
        ivAnim=(ImageView)mRootView.findViewById(R.id.iv_anim);
        anim= AnimationUtils.loadAnimation(mContext,R.anim.order_load);
        // A linear interpolator keeps the rotation speed constant, so each repeat joins the next
        // without easing.
        anim.setInterpolator(new LinearInterpolator());
        setIconVisibility(showIcon);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRootView, params);
    }

    /**
     * Moves the inflated root out of this EmptyView into the list's parent and makes it the list's
     * empty view; the list must already have a ViewGroup parent.
     */
    public void addToListView(ListView listView){
        ViewGroup.LayoutParams params=new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.mRootView.setLayoutParams(params);
        // A View may have only one parent, so the root has to leave this EmptyView before it is
        // added to the list's parent; without this, addView throws IllegalStateException.
        removeView(this.mRootView);
        ((ViewGroup)listView.getParent()).addView(this.mRootView);
        // From here the list shows or hides this root itself, depending on whether its adapter is
        // empty.
        listView.setEmptyView(this.mRootView);
    }

    public interface EmptyViewListener {
        void onEmptyViewClick();
    }

    public void setEmptyViewListener(final EmptyViewListener listener) {
        // Set on the inflated root rather than on this EmptyView, so clicks still arrive after the
        // root has been moved next to a list or grid. A second call replaces the first listener.
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmptyViewClick();
            }
        });
    }

    /**
     * Does the same move as addToListView, for a GridView, and also needs the grid to have a
     * ViewGroup parent.
     */
    public void addGridView(GridView gridView) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(params);
        removeView(mRootView);
        ((ViewGroup)gridView.getParent()).addView(mRootView);
        gridView.setEmptyView(mRootView);
    }

    /**
     * The two-argument overloads change the icon and the text; the one-argument overloads change
     * only the text and keep the current icon.
     */
    public void showView(int imgResId, String text){
        ivEmptyIcon.setImageResource(imgResId);
        tvEmptyTxt.setText(text);
    }

    public void showView(int imgResId, int strResId){
        ivEmptyIcon.setImageResource(imgResId);
        tvEmptyTxt.setText(strResId);
    }

    public void showView(String text){
        tvEmptyTxt.setText(text);
    }

    public void showView(int strResId){
        tvEmptyTxt.setText(strResId);
    }

    /**
     * Hides or shows the whole animated block and starts or stops the animation to match; the flag
     * is stored before animateStart, which checks it.
     */
    public void setIconVisibility(boolean show){
        rlAnimate.setVisibility(show?View.VISIBLE:View.GONE);
        showIcon = show;
        if(show){
            animateStart();
        }else{
            animateStop();
        }
    }

    /**
     * Does nothing while the icon block is hidden, so callers can restart the animation without
     * checking visibility first.
     */
    public void animateStart(){
        if(showIcon && anim!=null){
            ivAnim.startAnimation(anim);
        }
    }

    public void animateStop(){
        if(anim!=null){
            ivAnim.clearAnimation();
        }
    }
}
