/*
 * A centred dialog that the back key and outside taps cannot close, built entirely in the
 * constructor from a style, layout and view IDs that ResourcesUtil looks up by name. setMessage
 * fills the message text and sets its alignment after layout: one line is centred and several
 * lines are left-aligned. The only way to close it is the settings image button, which dismisses
 * the dialog and then notifies the optional PermissionDialogListener.
 */
package cc.sylerel.framework.permissions;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import cc.sylerel.framework.util.ResourcesUtil;

public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView titleTextView, messageTextView;
    private ImageView goset_btn;
    private PermissionDialogListener listener;

    public PermissionDialog(Context context) {
        super(context, ResourcesUtil.getStyleId(context, "DcSdk_ProgressDialog"));
        this.mContext = context;
        int layoutId = ResourcesUtil.getLayoutId(context, "dcsdk_permissionset_dialog_v2");
        setContentView(layoutId);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        titleTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dialog_title"));
        messageTextView = (TextView) findViewById(ResourcesUtil.getViewID(context, "dialog_message"));
        goset_btn = (ImageView) findViewById(ResourcesUtil.getViewID(context, "dcsdk_permissionset_goset_btn"));
        goset_btn.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Since the dialog cannot be cancelled, the settings button is the only way to close it.
        setCancelable(false);
    }

    public void setMessage(String message){
        messageTextView.setText(message);

        // 单行居中，多行左对齐
        messageTextView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if(messageTextView.getLineCount()<=1){
                            messageTextView.setGravity(Gravity.CENTER);
                        }else{
                            messageTextView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
                        }
                        // Returning true lets the current draw pass go ahead.
                        return  true;
                    }
                });
    }

    public interface PermissionDialogListener {
        void onclick();
    }

    public void setDialogListener(PermissionDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == goset_btn.getId()) {
            // The dialog is dismissed before the listener runs, so the callback sees it already
            // closed.
            dismiss();
            if(listener!=null) {
                listener.onclick();
            }
        }
    }

}
