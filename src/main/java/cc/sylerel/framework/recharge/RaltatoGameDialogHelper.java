/*
 * Static helpers that build, configure and show a RaltatoAlertDailog in one call, with an optional
 * cancel button; the second also relabels the confirm button.
 */
package cc.sylerel.framework.recharge;

import android.content.Context;

public class RaltatoGameDialogHelper {
	
	public static void createGameDialog(
			Context context,
			String message,
			boolean cancelShow,
			RaltatoAlertDailog.GameDialogListener listener){
		RaltatoAlertDailog alertDailog = new RaltatoAlertDailog(context);
		alertDailog.setMessage(message);
        alertDailog.setDialogListener(listener);
        alertDailog.setCancelButtonShow(cancelShow);
        alertDailog.show();
	}
	
	public static void createCustomCancelDialog(
			Context context,
			String message,
			boolean cancelShow,
			String okStr,
			RaltatoAlertDailog.GameDialogListener listener){
		RaltatoAlertDailog alertDailog = new RaltatoAlertDailog(context);
		alertDailog.setMessage(message);
        alertDailog.setDialogListener(listener);
        alertDailog.setCancelButtonShow(cancelShow);
        // This is the only step that differs from createGameDialog: the confirm button text comes
        // from okStr.
        alertDailog.setCommitButtonMsg(okStr);
        alertDailog.show();
	}

}
