/*
 * Builds in code a centered dialog with a title, a fixed message and a row of refuse and agree
 * buttons framed by 1 dp dividers. Agree passes result code 105 and a JSON object with status 1
 * and bind_time 0 to HostMethodConfig.getInstance().getAKsdk_getResultCallback, then clears the
 * shared static instance and dismisses. Refuse ends the app's process without any callback.
 * onCreate runs initDialog before initView, because the window feature request must come before
 * setContentView.
 */
package cc.sylerel.simpleAct.myapplication.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.sylerel.framework.dialog.BaseDialog;
import cc.sylerel.framework.util.HostMethodConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PriAgreecardDialog extends BaseDialog implements View.OnClickListener {
    private TextView okButton;
    private Context myContext;
    private TextView agreeButton,refuseButton;
    AlertDialog.Builder dialog;
    private Context context;  //声明Context对象
    /**
     * Set by getInstance and cleared only by the agree button. Refuse leaves it set because the
     * process ends.
     */
    private static PriAgreecardDialog instance;
    /**
     * Zero-length array used only as the monitor for the synchronized block in getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * 获取实例
     */
    public static PriAgreecardDialog getInstance (Context context) {
        // Later calls with the same context get the same dialog until the agree button sets
        // instance back to null. A call with another context gets a new dialog.
        if (instance == null || instance.context != context) {
            synchronized (lock) {
                // The test is repeated under the lock so that concurrent callers with the same
                // context get a single dialog.
                if (instance == null || instance.context != context) {
                    instance = new PriAgreecardDialog(context);
                }
            }
        }

        return instance;
    }

    public PriAgreecardDialog (Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature inside initDialog throws once content exists, so this call must precede
        // initView.
        initDialog();
        initView();
    }

    /**
     * Lays out the transparent wrapper, then the 300 by 220 dp panel with the title, an 80 dp
     * message box, a 1 dp line, the button row and a final 1 dp line.
     */
    private void initView () {
        //---------------------------------------------------------------------------    气泡layout
        int padding = getDip(getContext(), 5);

        LinearLayout topLinearLayout = new LinearLayout(getContext());
        topLinearLayout.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams topLinearLayoutLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        topLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        topLinearLayout.setLayoutParams(topLinearLayoutLP);
        setContentView(topLinearLayout);//添加主布局

        LinearLayout mainLinearLayout = new LinearLayout(getContext());
        // At density 3.0, getDip turns the 300 by 220 dp panel into 900 by 660 px.
        LinearLayout.LayoutParams mainLinearLayoutLP = new LinearLayout.LayoutParams(getDip(getContext(), 300), getDip(getContext(), 220));
        mainLinearLayout.setBackgroundColor(0xFFFFFCF9);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.setPadding(0, padding, 0, 0);
        mainLinearLayout.setLayoutParams(mainLinearLayoutLP);
        topLinearLayout.addView(mainLinearLayout); //添加气泡layout


        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams relativeLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        relativeLayout.setLayoutParams(relativeLayoutLP);

        mainLinearLayout.addView(relativeLayout);
        //------------------------------------------------------------------------------  标题
        TextView titleTextView = new TextView(getContext());
        titleTextView.setText("模拟切换账号隐私弹窗");
        titleTextView.setTextColor(0xFFFD5E3A);
        titleTextView.setTextSize(18);
        RelativeLayout.LayoutParams titleTextViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleTextViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleTextView.setLayoutParams(titleTextViewLP);
        titleTextView.setGravity(Gravity.CENTER);

        relativeLayout.addView(titleTextView);
        //------------------------------------------------------------------------------ 内容
        RelativeLayout messageLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams messageLayoutLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 80));
        // The 15 dp margins above and below keep the message box clear of the title and the line
        // under it.
        messageLayoutLP.setMargins(0, getDip(context, 15), 0, getDip(context, 15));
        messageLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        messageLayout.setLayoutParams(messageLayoutLP);
        mainLinearLayout.addView(messageLayout);


        TextView msgTextView = new TextView(getContext());
        RelativeLayout.LayoutParams msgTextViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgTextViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        msgTextView.setText("这里是模拟显示隐私协议内容");
        msgTextView.setTextSize(15);
        msgTextView.setTextColor(Color.BLACK);

        messageLayout.addView(msgTextView, msgTextViewLP);
        //------------------------------------------------------------------------------ 分割线
        View topLine = new View(getContext());
        topLine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 1)));
        topLine.setBackgroundColor(0xFFFD5E3A);
        mainLinearLayout.addView(topLine);

        LinearLayout dialogLinearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams dialogLinearLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        dialogLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        dialogLinearLayout.setLayoutParams(dialogLinearLayoutLP);

        mainLinearLayout.addView(dialogLinearLayout);

        // With the middle and right dividers, the row reads line, refuse, line, agree, line.
        View leftDivider = new View(getContext());
        leftDivider.setLayoutParams(new ViewGroup.LayoutParams(getDip(getContext(), 1), LayoutParams.MATCH_PARENT));
        leftDivider.setBackgroundColor(0xFFFD5E3A);
        dialogLinearLayout.addView(leftDivider);//添加button之间的分割线

        refuseButton = new TextView(context);
        LinearLayout.LayoutParams lp_layout1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 40), 1.0f);
        lp_layout1.setMargins(getDip(context, 5), 0, 0, 0);
        refuseButton.setLayoutParams(lp_layout1);
        refuseButton.setText("拒绝");
        refuseButton.setTextSize(12);
        refuseButton.setGravity(Gravity.CENTER);
        refuseButton.setTextColor(Color.BLACK);
        refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                // Kills the current process by its own pid. No result is sent, and the dialog is
                // not dismissed or cleared first.
                android.os.Process.killProcess(android.os.Process.myPid());    //结束当前进程
                System.exit(0);   //返回值为0代表正常退出

            }
        });
        dialogLinearLayout.addView(refuseButton);//添加button

        View middleDivider = new View(getContext());
        middleDivider.setLayoutParams(new ViewGroup.LayoutParams(getDip(getContext(), 1), LayoutParams.MATCH_PARENT));
        middleDivider.setBackgroundColor(0xFFFD5E3A);
        dialogLinearLayout.addView(middleDivider);//添加button之间的分割线

        agreeButton = new TextView(context);
        // Like the refuse button, it has weight 1.0f, a 40 dp height and a 5 dp left margin, so
        // the two buttons divide the row's width.
        LinearLayout.LayoutParams lp_layout0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 40), 1.0f);
        lp_layout0.setMargins(getDip(context, 5), 0, 0, 0);
        agreeButton.setLayoutParams(lp_layout0);
        agreeButton.setText("同意并继续");
        agreeButton.setTextSize(12);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextColor(Color.BLACK);
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                try {
                    JSONObject extraJSO = new JSONObject();
                    // Status 1 with bind_time 0 under code 105 is the only result this dialog ever
                    // reports.
                    extraJSO.put("status", 1);
                    extraJSO.put("bind_time", 0);
                    // If put throws, the callback is skipped, but the clearing and dismiss below
                    // still run.
                    HostMethodConfig.getInstance().getAKsdk_getResultCallback(105, extraJSO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clearing the field makes the next getInstance call build a new dialog, even for
                // the same context.
                if (PriAgreecardDialog.instance != null) {
                    PriAgreecardDialog.instance = null;
                }
                PriAgreecardDialog.this.dismiss();
            }
        });
        dialogLinearLayout.addView(agreeButton);//添加button

        View rightDivider = new View(getContext());
        rightDivider.setLayoutParams(new ViewGroup.LayoutParams(getDip(getContext(), 1), LayoutParams.MATCH_PARENT));
        rightDivider.setBackgroundColor(0xFFFD5E3A);
        dialogLinearLayout.addView(rightDivider);

        //--------------------------------------------------------------------------------- view 分割线
        View bottomLine = new View(getContext());
        bottomLine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 1)));
        bottomLine.setBackgroundColor(0xFFFD5E3A);
        mainLinearLayout.addView(bottomLine);
    }

    /**
     * Runs from onCreate before any content is set, because requestFeature below must come first.
     */
    private void initDialog () {
        Window dialogWindow = getWindow();

        LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//( width, height)

        // A transparent window background leaves only the panel's own colors visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER); //显示的位置

        // This is a plain assignment, not an OR, so FLAG_FULLSCREEN is the only flag in p when
        // setAttributes applies it.
        p.flags = LayoutParams.FLAG_FULLSCREEN;//隐藏状态栏
        p.x = 0; //弹窗起始位置
        p.y = 0; //弹窗起始位置

        dialogWindow.setAttributes(p);
        // Neither touching outside nor back closes the dialog, so agree or refuse are the only
        // ways out.
        setCancelable(false);
    }

    @Override
    public void onClick (View v) {

    }

    @Override
    public void show () {
        // Calling show again on the same dialog while it is on screen does nothing.
        if (!isShowing()) {
            super.show();
        }
    }


    /**
     * The argument is in dp, and the cast truncates. For example, 300
     * dp at density 2.0 gives 600 px.
     */
    public int getDip (Context context, float dpValue) {
        // Reads the display metrics of the context argument, not those of the dialog.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
            .getResources().getDisplayMetrics());
    }

}
