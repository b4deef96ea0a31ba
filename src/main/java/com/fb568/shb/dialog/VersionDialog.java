/*
 * Shows a version-update dialog whose update button opens the version's URL in a viewer activity.
 * The application's version flag is cleared on every close, whether by button, back key or touch
 * outside. One overload takes a Version object and another takes string resources.
 */
package com.fb568.shb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fb568.shb.driver.R;
import com.norsatra.delivery.TransportApplication;
import com.norsatra.delivery.response.entitys.Version;
import com.norsatra.delivery.util.Util;

public class VersionDialog extends Dialog implements View.OnClickListener {

    private TextView titleTextView;
    private TextView contentTextView;
    private Button btnCancel;
    private Button btnUpdate;
    private TransportApplication mApplication;
    private Version version;
    /**
     * This listener runs on every dismissal, so the flag resets even when neither button is
     * pressed.
     */
    private OnDismissListener onDismissListener = new OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            mApplication.setVersionFlag(false);
        }
    };

    public VersionDialog(Context context) {
        super(context, R.style.MMTheme_DataSheet);
        mApplication = (TransportApplication) context.getApplicationContext();
        // The layout must be set before initView, because findViewById in initView searches this
        // content.
        setContentView(R.layout.version_dialog);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(onDismissListener);
        initView();
    }

    private void initView() {

        titleTextView = (TextView) findViewById(R.id.actionbar_title);
        contentTextView = (TextView) findViewById(R.id.txt_cont);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnUpdate = (Button) findViewById(R.id.btn_verify);
        btnCancel.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

    }

    /**
     * The message has its two-character sequence backslash-n turned into real line breaks. The
     * version is kept so that onClick can read its URL.
     */
    public void showVersion(Version mVersion) {
        this.version = mVersion;
        titleTextView.setText("版本更新");
        if (mVersion.getMessage() != null) {
            contentTextView.setText(mVersion.getMessage().replace("\\n", "\n"));
        }
        show();
    }

    /**
     * This overload does not clear the version field, so a Version shown earlier still controls
     * what the update button opens.
     */
    public void showVersion(int title, int content) {
        titleTextView.setText(title);
        contentTextView.setText(content);
        show();
    }

    @Override
    public void onClick(View view) {
        // The URL is opened only for the update button and a non-empty URL. Either button then
        // clears the flag and dismisses, so the flag is cleared again when the dismiss listener
        // runs.
        if (view == btnUpdate && version != null && !Util.isEmpty(version.getUrl())) {
            Uri uri = Uri.parse(version.getUrl());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            getContext().startActivity(it);
        }
        mApplication.setVersionFlag(false);
        dismiss();
    }

}
