package cc.sylerel.framework.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * The SDK's dialogs: a Dialog that keeps the context it was made with.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }
}
