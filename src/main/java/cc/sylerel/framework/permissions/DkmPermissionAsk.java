/*
 * A single shared dialog that shows a permission-explanation layout with one confirm button.
 * getInstance records the context in a static field, and onCreate and initView use it to look up
 * the layout and the button by resource name. Tapping the button asks PermissionFragmentActivity
 * to request its stored permissions again, then dismisses the shared dialog. DestoryInstance only
 * drops the reference, so the next getInstance builds a new dialog.
 */
package cc.sylerel.framework.permissions;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cc.sylerel.framework.dialog.BaseDialog;
import cc.sylerel.framework.util.ResourcesUtil;

public class DkmPermissionAsk extends BaseDialog {

    private static DkmPermissionAsk sDialog;
    private static Context mContext;

    Button btn_sure_ask;
    public boolean mHasCallLoginMethod = false;

    public DkmPermissionAsk(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = ResourcesUtil.getLayoutId(mContext, "dkmnew_permission_ask");
        setContentView(layoutId);
        initView();
        setListener();

    }

    /**
     * 获取实例
     */
    public static DkmPermissionAsk getInstance(Context context) {
        // The context is replaced on every call, even when an instance already exists, so later
        // resource lookups use the latest context.
        mContext = context;
        // With a null context and no instance yet, no dialog is created and null is returned.
        if (sDialog == null && mContext != null) {
            synchronized (DkmPermissionAsk.class) {
                if (sDialog == null) {
                    sDialog = new DkmPermissionAsk(context);
                }
            }
        }
        return sDialog;
    }

    /**
     * 关闭窗体
     */
    public static void DismissInstance() {
        if (sDialog != null) {
            sDialog.dismiss();
        }
    }

    /**
     * 销毁窗体
     */
    public static void DestoryInstance() {
        if (sDialog != null) {
            // Only the reference is cleared; the dialog is not dismissed here.
            sDialog = null;
        }
    }


    protected void initView() {
        setCanceledOnTouchOutside(false);
        btn_sure_ask = (Button) findViewById(ResourcesUtil.getViewID(mContext, "btn_sure_ask"));
    }

    //设置按钮监听
    public void setListener() {
        btn_sure_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionAsk();
            }
        });
    }

    private void permissionAsk(){
        // This depends on the static activity and permission list that
        // PermissionFragmentActivity.onCreate already set.
        PermissionFragmentActivity.requestMyPermission();
        DkmPermissionAsk.DismissInstance();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
