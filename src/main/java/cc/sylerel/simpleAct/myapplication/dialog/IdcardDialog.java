/*
 * Builds in code, without layout resources, a centered dialog that shows a fixed name and ID text
 * and offers three buttons. Each button passes result code 104 and a JSON object holding status
 * and bind_time to HostMethodConfig.getInstance().getAKsdk_getResultCallback, then dismisses the
 * dialog. getInstance keeps one shared dialog in the static instance field, and each button clears
 * that field so the next request builds a new dialog. onCreate runs initDialog before initView,
 * because initDialog requests a window feature and initView sets the content view.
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

public class IdcardDialog extends BaseDialog implements View.OnClickListener {
    private TextView cancelButton;
    private Context myContext;
    private TextView verifyingButton,verifiedButton;
    AlertDialog.Builder dialog;
    private Context context;  //声明Context对象
    /**
     * Shared dialog handed out by getInstance. A button click sets it to null, and a call with a
     * different context replaces it.
     */
    private static IdcardDialog instance;
    /**
     * Zero-length array used only as the monitor for the synchronized block in getInstance.
     */
    private static byte[] lock = new byte[0];

    /**
     * 获取实例
     */
    public static IdcardDialog getInstance (Context context) {
        // Later calls with the same context get the same dialog until a button click sets
        // instance back to null. A call with another context gets a new dialog.
        if (instance == null || instance.context != context) {
            // The test is repeated inside the lock so that two threads passing the first test
            // together still build only one dialog.
            synchronized (lock) {
                if (instance == null || instance.context != context) {
                    instance = new IdcardDialog(context);
                }
            }
        }

        return instance;
    }

    public IdcardDialog (Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestFeature in initDialog throws if content has already been added, so initDialog has
        // to run before the setContentView call in initView.
        initDialog();
        initView();
    }

    /**
     * Builds the view tree top to bottom: a transparent wrapper, then a 300 by 220 dp panel
     * holding the title row, an 80 dp message box, a 1 dp line, the button row and a closing 1 dp
     * line, in that vertical order.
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
        // Fixed size in dp, converted by getDip. At density 2.0 the panel is 600 by 440 px.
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
        titleTextView.setText("模拟提交实名");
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
        // 15 dp margins above and below set the message box apart from the title and the line. The
        // text is centered inside the 80 dp box.
        messageLayoutLP.setMargins(0, getDip(context, 15), 0, getDip(context, 15));
        messageLayoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        messageLayout.setLayoutParams(messageLayoutLP);
        mainLinearLayout.addView(messageLayout);


        TextView msgTextView = new TextView(getContext());
        RelativeLayout.LayoutParams msgTextViewLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        msgTextViewLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        msgTextView.setText("姓名：阿尔法\n\n身份证：2021202105005100");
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


        verifyingButton = new TextView(context);
        // Each button has a 40 dp height and a weight of 1.0f, and the weights divide the row's
        // width among the three buttons.
        LinearLayout.LayoutParams lp_layout0 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 40), 1.0f);
        lp_layout0.setMargins(getDip(context, 5), 0, 0, 0);
        verifyingButton.setLayoutParams(lp_layout0);
        verifyingButton.setText("确定(模拟认证中)");
        verifyingButton.setTextSize(12);
        verifyingButton.setGravity(Gravity.CENTER);
        verifyingButton.setTextColor(Color.BLACK);
        verifyingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                try {
                    JSONObject extraJSO = new JSONObject();
                    // This button reports status 1 with bind_time 0. The other two buttons report
                    // status 2 with a timestamp and status 0 with 0, all under code 104.
                    extraJSO.put("status", 1);
                    extraJSO.put("bind_time", 0);
                    // If put throws, the callback is skipped, but the clearing and dismiss below
                    // still run.
                    HostMethodConfig.getInstance().getAKsdk_getResultCallback(104, extraJSO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Clearing the shared field makes the next getInstance call build a new dialog,
                // even for the same context.
                if (IdcardDialog.instance != null) {
                    IdcardDialog.instance = null;
                }
                IdcardDialog.this.dismiss();
            }
        });
        dialogLinearLayout.addView(verifyingButton);//添加button
        //--------------------------------------------------------------------------------- view 分割线
        View firstDivider = new View(getContext());
        // Each divider is 1 dp wide and as tall as the row. With the second divider, the row reads
        // verifying, line, verified, line, cancel.
        firstDivider.setLayoutParams(new ViewGroup.LayoutParams(getDip(getContext(), 1), LayoutParams.MATCH_PARENT));
        firstDivider.setBackgroundColor(0xFFFD5E3A);
        dialogLinearLayout.addView(firstDivider);//添加button之间的分割线

        verifiedButton = new TextView(context);
        LinearLayout.LayoutParams lp_layout2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 40), 1.0f);
        lp_layout2.setMargins(getDip(context, 5), 0, 0, 0);
        verifiedButton.setLayoutParams(lp_layout2);
        verifiedButton.setText("确定(模拟认证成功)");
        verifiedButton.setTextSize(12);
        verifiedButton.setGravity(Gravity.CENTER);
        verifiedButton.setTextColor(Color.BLACK);
        verifiedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                try {
                    JSONObject extraJSO = new JSONObject();
                    extraJSO.put("status", 2);
                    // Current time in whole seconds, truncated by integer division. For example,
                    // 1,700,000,123,456 ms becomes 1,700,000,123, which fits in an int.
                    int bindtime = (int) (System.currentTimeMillis() / 1000);
                    extraJSO.put("bind_time", bindtime);
                    HostMethodConfig.getInstance().getAKsdk_getResultCallback(104, extraJSO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (IdcardDialog.instance != null) {
                    IdcardDialog.instance = null;
                }
                IdcardDialog.this.dismiss();
            }
        });
        dialogLinearLayout.addView(verifiedButton);//添加button
        //--------------------------------------------------------------------------------- view 分割线
        View secondDivider = new View(getContext());
        secondDivider.setLayoutParams(new ViewGroup.LayoutParams(getDip(getContext(), 1), LayoutParams.MATCH_PARENT));
        secondDivider.setBackgroundColor(0xFFFD5E3A);
        dialogLinearLayout.addView(secondDivider);//添加button之间的分割线

        cancelButton = new TextView(context);
        LinearLayout.LayoutParams lp_button = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 40), 1.0f);
        // The margin sits on the right here, while the first two buttons have theirs on the left,
        // so the row is inset by 5 dp at both outer edges.
        lp_button.setMargins(0, 0, getDip(context, 5), 0);
        cancelButton.setLayoutParams(lp_button);
        cancelButton.setText("取消");
        cancelButton.setTextSize(12);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(0xFFFD5E3A);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick (View v) {
                try {
                    JSONObject extraJSO = new JSONObject();
                    // The cancel listener in initDialog calls performClick on this button, which
                    // runs this same handler, so a cancel also resets instance and dismisses.
                    extraJSO.put("status", 0);
                    extraJSO.put("bind_time", 0);
                    HostMethodConfig.getInstance().getAKsdk_getResultCallback(104, extraJSO);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (IdcardDialog.instance != null) {
                    IdcardDialog.instance = null;
                }
                IdcardDialog.this.dismiss();
            }
        });
        dialogLinearLayout.addView(cancelButton);//添加button

        View bottomLine = new View(getContext());
        bottomLine.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, getDip(getContext(), 1)));
        bottomLine.setBackgroundColor(0xFFFD5E3A);
        mainLinearLayout.addView(bottomLine);
    }

    private void initDialog () {
        // Called from onCreate before any content is set, because requestFeature below must come
        // first.
        Window dialogWindow = getWindow();

        LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);//( width, height)

        // A transparent window background means only the panel's own colors show, not a default
        // dialog frame.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
        dialogWindow.setGravity(Gravity.CENTER); //显示的位置

        // This is a plain assignment, not an OR, so FLAG_FULLSCREEN is the only flag in p when
        // setAttributes applies it.
        p.flags = LayoutParams.FLAG_FULLSCREEN;//隐藏状态栏
        p.x = 0; //弹窗起始位置
        p.y = 0; //弹窗起始位置

        dialogWindow.setAttributes(p);
        // Touching outside or pressing back counts as the cancel button: status 0 is sent and
        // instance is cleared.
        setCanceledOnTouchOutside(true);
        // The lambda reads cancelButton only when the dialog is cancelled. The field is still null
        // at this point and is assigned later in initView.
        setOnCancelListener(dialog -> cancelButton.performClick());
    }

    @Override
    public void onClick (View v) {

    }

    @Override
    public void show () {
        // A dialog that getInstance returns twice and that is shown twice is shown only once while
        // it is already on screen.
        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * The argument is in dp, and the cast truncates. For example, 5 dp
     * at density 1.5 gives 7.5, returned as 7.
     */
    public int getDip (Context context, float dpValue) {
        // Uses the display metrics of the context argument. Callers pass either getContext() or
        // the stored context.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context
            .getResources().getDisplayMetrics());
    }

}
