/*
 * Builds its whole layout in code: a white vertical panel holding the title, the message and a row
 * of two equal-width buttons. The cancel button starts hidden, so a fresh dialog shows only OK.
 * Callers change the texts with replaceResource or the single setters, and make cancel visible
 * with setCancelButtonShow. OK closes the dialog and then calls the listener if one is set.
 */
package cc.sylerel.framework.recharge;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert with a title, a message, an OK button that closes it and calls the listener, and a
 * cancel button that only closes it.
 */
public class RaltatoAlertDailog extends Dialog {

    public interface GameDialogListener {
        void onclick();
    }

    private final TextView titleView;
    private final TextView messageView;
    private final TextView okButton;
    private final TextView cancelButton;
    private GameDialogListener listener;

    public RaltatoAlertDailog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Padding is 12 dp converted to pixels. On a screen with density 3.0 that is 36 px, and
        // the buttons, four paddings tall, are 144 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        titleView = text(context, Color.BLACK);
        titleView.setTextSize(18);
        messageView = text(context, Color.DKGRAY);
        messageView.setPadding(0, padding, 0, padding);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = text(context, Color.DKGRAY);
        okButton = text(context, Color.WHITE);
        okButton.setBackgroundColor(0xFFFD5E3A);
        // Each button has width 0 and weight 1, so they split the row equally. While cancel is
        // GONE, OK takes the whole row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, padding * 4, 1));
        buttons.addView(okButton, new LinearLayout.LayoutParams(0, padding * 4, 1));
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
        // Default texts, OK and Cancel. replaceResource and setCommitButtonMsg replace them.
        okButton.setText("确定");
        cancelButton.setText("取消");
        cancelButton.setVisibility(View.GONE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener always sees it
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.onclick();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static TextView text(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** Title, message, OK text and cancel text. */
    public void replaceResource(String title, String message, String ok, String cancel) {
        titleView.setText(title);
        messageView.setText(message);
        okButton.setText(ok);
        // Setting the cancel text does not show the button; setCancelButtonShow(true) is still
        // needed.
        cancelButton.setText(cancel);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setDialogListener(GameDialogListener listener) {
        this.listener = listener;
    }

    public void setCancelButtonShow(boolean show) {
        cancelButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setCommitButtonMsg(String ok) {
        okButton.setText(ok);
    }
}
