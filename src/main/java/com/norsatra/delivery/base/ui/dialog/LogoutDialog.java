/*
 * Dialog offering two rows, switch account and log out. showLogout stores the listener and shows
 * the dialog. A tap on either row dismisses it, then reports the choice through onLogout: true for
 * the switch-account row and false for the log-out row.
 */
package com.norsatra.delivery.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.fb568.shb.driver.R;

/**
 * 退出登录确认对话框
 *
 */
public class LogoutDialog extends Dialog {
    private LinearLayout switchAccountLayout;
    private LinearLayout quitLayout;
    private OnLogoutListener mCallback;

    public LogoutDialog(Context context) {
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.logout_tips_dialog);
        switchAccountLayout = (LinearLayout) findViewById(R.id.ly_change);
        quitLayout = (LinearLayout) findViewById(R.id.ly_logout);
        switchAccountLayout.setOnClickListener(mClickListener);
        quitLayout.setOnClickListener(mClickListener);
    }

    public void showLogout(OnLogoutListener mCallback){
        this.mCallback = mCallback;
        this.show();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor attaches it.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses first, so a tap closes the dialog even when no listener was given.
            dismiss();
            if(v==quitLayout&& mCallback!=null){
                mCallback.onLogout(false);
            }
            if(v==switchAccountLayout&& mCallback!=null){
                mCallback.onLogout(true);
            }
        }
    };

    public interface OnLogoutListener{
        void onLogout(boolean isLogout);
    }
}
