/*
 * Message dialog with a title, body text and confirm and cancel buttons. Each showDialog overload
 * fills some of those views, stores the callback and shows the dialog. A single shared click
 * listener dismisses on either button and calls buttonResult(true) only for confirm, so a cancel
 * is never reported. The second constructor can switch the window to a system alert type so the
 * dialog can appear over other apps. That type needs the SYSTEM_ALERT_WINDOW permission on
 * Android.
 */
package com.norsatra.delivery.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fb568.shb.driver.R;

/**
 * 普通对话框，可显示两个按钮，确认、取消
 *
 */
public class MessageTipDialog extends Dialog {
    private TextView tvDialogTitle, tvTips;
    private Button btnConfirm, btnCancel;
    /**
     * Overwritten by each overload that takes a callback; showDialog(title, content) keeps the
     * previous one.
     */
    private DialogMsgCallback mCallback;

    public MessageTipDialog(Context context){
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.message_tips_dialog);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        btnCancel = (Button)findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(mClickListener);
        btnCancel.setOnClickListener(mClickListener);
    }

    /**
     * @param context
     * @param isServer 是否以系统提示窗口类型显示
     */
    public MessageTipDialog(Context context, boolean isServer){
        super(context, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.message_tips_dialog);
        if(isServer){
            Window window = this.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            // Applied last, so the window ends up with TYPE_SYSTEM_ALERT and a blur behind it.
            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        btnConfirm = (Button)findViewById(R.id.btn_confirm);
        btnCancel = (Button)findViewById(R.id.btn_cancel);
        btnConfirm.setOnClickListener(mClickListener);
        btnCancel.setOnClickListener(mClickListener);
    }


    /**
     * Changes only the title; the body and callback wait for a showDialog call.
     */
    public void setDialogTitle(String title){
        tvDialogTitle.setText(title);
    }

    public void setDialogTitle(int id){
        tvDialogTitle.setText(id);
    }

    public void setButtons(String confirm, String cancel){
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
    }

    public void showDialog(String content,  DialogMsgCallback mCallback) {
        tvTips.setText(content);
        this.mCallback = mCallback;
        this.show();
    }
    public void showDialog(String title, String content,  DialogMsgCallback mCallback) {
        tvDialogTitle.setText(title);
        tvTips.setText(content);
        this.mCallback = mCallback;
        this.show();
    }

    public void showDialog(String content, String confirm, String cancel, DialogMsgCallback mCallback) {
        tvTips.setText(content);
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
        this.mCallback = mCallback;
        this.show();
    }

    public void showDialog(String title, String content, String confirm, String cancel, DialogMsgCallback mCallback) {
        tvDialogTitle.setText(title);
        tvTips.setText(content);
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
        this.mCallback = mCallback;
        this.show();
    }

    /**
     * Hides both buttons, so the user can close the dialog only with back or a tap outside, if the
     * theme allows it. No method sets the confirm button visible again, so a reused instance keeps
     * it hidden.
     */
    public void showDialog(String title, String content) {
        tvDialogTitle.setText(title);
        tvTips.setText(content);
        btnConfirm.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        this.show();
    }

    public void showDialog(boolean hideTitle, String content, String confirm,
                           boolean hideCancel, DialogMsgCallback mCallback) {
        // The title text is left unchanged; only its visibility changes, and that visibility
        // persists on later showDialog calls on the same instance.
        tvDialogTitle.setVisibility(hideTitle?View.GONE:View.VISIBLE);
        tvTips.setText(content);
        btnConfirm.setText(confirm);
        // Visibility is set both ways here, so passing false restores a cancel button hidden by an
        // earlier call.
        btnCancel.setVisibility(hideCancel?View.GONE:View.VISIBLE);
        this.mCallback = mCallback;
        this.show();
    }

    /**
     * Created by a field initializer, which runs before the constructor body, so the listener is
     * ready when both constructors attach it.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            // The check compares view identity, so only the confirm button reports; cancel just
            // closes.
            if(v==btnConfirm && mCallback!=null) {
                mCallback.buttonResult(true);
            }
        }
    };

    public interface DialogMsgCallback{
        void buttonResult(boolean isConfirm);
    }

}
