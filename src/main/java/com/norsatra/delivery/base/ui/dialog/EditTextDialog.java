/*
 * Modal dialog with a title, one text field and confirm and cancel buttons. A showDialog overload
 * stores the callback, fills the hint and text, then calls show. The overridden show also brings
 * up the keyboard after a short delay. Confirm hands the field's text to the callback with true,
 * then hides the keyboard and dismisses. Cancel only hides the keyboard and dismisses, so the
 * callback is never invoked with false by this class.
 */
package com.norsatra.delivery.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fb568.shb.driver.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出框，含有取消、确认按钮，中间为输入框
 *
 */

public class EditTextDialog extends Dialog {
    private Button btnConfirm, btnCancel;
    private EditText etContent;
    private TextView tvDialogTitle;
    /**
     * Replaced by each showDialog call; a direct show() reuses whatever callback was set last.
     */
    private DialogResultCallback resultCallback;

    public EditTextDialog(Context mContext){
        super(mContext, R.style.MyDialog);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.edit_dialog);
        initView();
    }

    private void initView(){
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        etContent = findViewById(R.id.et_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnCancel = findViewById(R.id.btn_cancel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultCallback!=null){
                    // The text is read before dismiss, while the field still holds what the user
                    // typed.
                    String etDialogStr = etContent.getText().toString();
                    resultCallback.buttonResult(etDialogStr, true);
                }
                // Runs before dismiss, while the field is still attached and its window token is
                // valid; a detached view's token is null.
                hideSoftInput(etContent);
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(etContent);
                dismiss();
            }
        });
    }

    /**
     * Takes InputType flags, for example InputType.TYPE_CLASS_NUMBER for a numeric keypad.
     */
    public void setInputType(int inputType){
        etContent.setInputType(inputType);
    }

    @Override
    public void setTitle(int id){
        tvDialogTitle.setText(id);
    }

    public void setTitle(String strTitle){
        tvDialogTitle.setText(strTitle);
    }

    public void setButtonStr(String confirm, String cancel){
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
    }

    public void setButtonStr(int confirm, int cancel){
        btnConfirm.setText(confirm);
        btnCancel.setText(cancel);
    }

    public void showDialog(String text, String etHint, DialogResultCallback
            resultCallback){
        this.resultCallback = resultCallback;
        etContent.setHint(etHint);
        etContent.setText(text);
        show();
    }

    public void showDialog(String text, int etHint, DialogResultCallback
            resultCallback){
        this.resultCallback = resultCallback;
        // This overload takes the hint as a string resource id rather than literal text.
        etContent.setHint(etHint);
        etContent.setText(text);
        show();
    }

    public void showDialog(String title,String text, String etHint, DialogResultCallback
            resultCallback){
        this.resultCallback = resultCallback;
        etContent.setHint(etHint);
        etContent.setText(text);
        // Only this overload changes the title; the others keep whatever setTitle last set.
        tvDialogTitle.setText(title);
        this.show();
    }

    @Override
    public void show() {
        super.show();
        showKeyboard(etContent);
    }

    public void showKeyboard(final View v){
        // Moves the cursor to the end of the prefilled text; with "abc" the selection becomes 3.
        etContent.setSelection(etContent.getText().toString().length() );

        final InputMethodManager imm =(InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggled after 250 ms so the dialog window has focus first; a toggle, so if the keyboard
        // is already up this hides it. Runs on a Timer thread, not the UI thread, which then ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                imm.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS) ;
                timer.cancel();
            }
        }, 250) ; // 延迟弹出软键盘
    }

    protected void hideSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 hides the keyboard whether it was opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public interface DialogResultCallback{
        void buttonResult(String text, boolean isConfirm);
    }
}
