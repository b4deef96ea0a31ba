package com.norsatra.delivery.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fb568.shb.driver.R;

/**
 * The Class UploadFileProgressDialog.
 */
public class UploadFileProgressDialog extends Dialog {
    
    /** The tv progress. */
    private TextView tvDialogTitle, tvProgress;
    
    /** The m progress bar. */
    private ProgressBar mProgressBar;
    
    /** The tv bottom tips. */
    private TextView tvBottomTips;

    /**
     * Instantiates a new upload file progress dialog.
     *
     * @param context the context
     * @param theme the theme
     */
    public UploadFileProgressDialog(Context context, int theme) {
        // Every constructor comes here, which inflates the layout and looks up the views.
        super(context, theme);
        // Must run before setContentView, as the platform rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uploading_dialog);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
        tvBottomTips = (TextView) findViewById(R.id.bottom_textView);
        
        // The title stays hidden until a setDialogTitle overload is called, which makes it visible
        // on first use.
        tvDialogTitle.setVisibility(View.GONE);
        tvBottomTips.setText(R.string.uploading);
    }

    /**
     * Instantiates a new upload file progress dialog.
     *
     * @param context the context
     */
    public UploadFileProgressDialog(Context context) {
        this(context, R.style.DialogStyle);
    }

    /**
     * Instantiates a new upload file progress dialog.
     *
     * @param context the context
     * @param cancelable the cancelable
     * @param cancelListener the cancel listener
     */
    protected UploadFileProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context, 0);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    /**
     * Sets the dialog title.
     *
     * @param message the new dialog title
     */
    public void setDialogTitle(String message){
        if(tvDialogTitle.getVisibility() == View.GONE){
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        tvDialogTitle.setText(message);
    }
    
    /**
     * Sets the dialog title.
     *
     * @param resid the new dialog title
     */
    public void setDialogTitle(int resid){
        if(tvDialogTitle.getVisibility() == View.GONE){
            tvDialogTitle.setVisibility(View.VISIBLE);
        }
        tvDialogTitle.setText(resid);
    }
    
    /**
     * Sets the wait message.
     *
     * @param message the new wait message
     */
    public void setWaitMessage(String message){
        tvBottomTips.setText(message);
    }
    
    /**
     * Sets the wait message.
     *
     * @param resid the new wait message
     */
    public void setWaitMessage(int resid){
        tvBottomTips.setText(resid);
    }
    
    /**
     * Update progress.
     *
     * @param count the count
     * @param current the current
     */
    public void updateProgress(long count, long current){
        // A count of zero gives NaN or infinity here instead of an exception; the int cast then
        // turns NaN into 0 and positive infinity into Integer.MAX_VALUE.
        double val = (double)current / count;
        // Scales the ratio to a percent and truncates, e.g. 3 of 7 gives 0.428... and a progress
        // of 42.
        int progress = (int)(val * 100D);
        mProgressBar.setProgress(progress);
        // Shows the raw counts beside the bar, e.g. "(3/7)".
        tvProgress.setText("(" + current + "/" + count + ")");
    }
}
