/*
 * Shows a non-cancelable real-name check dialog. When it is created, it fetches an explanation
 * text from the server into the content view. The positive button sends the trimmed name and ID
 * number for verification. Both the success and failure replies are forwarded to the host as
 * result code 104 with status and bind_time, after which the shared instance is cleared and the
 * dialog dismissed. The negative button reports a zeroed result with a close key instead.
 * getInstance keeps one dialog per Context, so callers share it by going through that method.
 */
package cc.sylerel.framework.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.sylerel.framework.AkSDKConfig;
import cc.sylerel.framework.util.HostMethodConfig;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.ToastUtil;
import cc.sylerel.framework.util.dkmHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class CPIdCardDialog extends BaseDialog implements View.OnClickListener{
	
	
	 /**
	  * Shared dialog handed out by getInstance; both closing paths set it to null so the next
	  * getInstance builds a new dialog.
	  */
	 private static CPIdCardDialog instance = null;  
	  
	    /**
	     * Zero-length array used only as the monitor for getInstance's synchronized block.
	     */
	    private static byte[] lock = new byte[0];      
	      
	    
	    private TextView mDialogTitle;
	    private TextView mDialogContent;
	    private TextView mDialogPositiveButton;
	    private TextView mDialogNegativeButton;
	    
	    private String mTitle = "亲爱的玩家:";
	    private String mContent;
	    
	    EditText ed_name;
	    EditText ed_idcard;
	    
	    public CPIdCardDialog(Context context) {
	        super(context);
	    }

	    public static CPIdCardDialog getInstance(Context context) {  
	         // A dialog made for another (maybe finished) activity is replaced.
	         if (instance == null || instance.mContext != context) {  
	             // Double-checked creation: the outer test skips locking when the cached dialog
	             // already belongs to this context, and the inner test stops two threads from each
	             // building one.
	             synchronized (lock) {  
	                 if (instance == null || instance.mContext != context) {  
	                	 instance = new CPIdCardDialog(context);  
	                 }  
	             }  
	         }
	         return instance;  
	     }
	    
	    View newAuthView;
	    @Override  
	    protected void onCreate(Bundle savedInstanceState) {  
	         super.onCreate(savedInstanceState);  
	         // Layout and view ids are looked up by name at run time, so these names must match
	         // resources packaged with the host.
	         int id = ResourcesUtil.getLayoutId(mContext, "dkm_cp_id_card_dialog");
	         newAuthView = View.inflate(mContext, id, null);
	         setContentView(newAuthView);
	         
	         findViews();
	         // Not cancelable, so the dialog closes only through a button or a verify reply, and
	         // each of those paths reports result 104 to the host first.
	         setCancelable(false);
	         
	         mDialogTitle.setText(mTitle);
	         mDialogPositiveButton.setOnClickListener(this);
	         mDialogNegativeButton.setOnClickListener(this);
	         
	         // The content text arrives asynchronously; until initData's success callback runs,
	         // the content view keeps its layout text.
	         initData();
	     }
	    
		@Override
		public void onClick(View v) {
			if (v == mDialogPositiveButton) {
				authentication();
			}else if (v == mDialogNegativeButton) {
	            destoryDismiss();
	        }
		}
		
		
		private void findViews(){
			 mDialogTitle = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "dialog_title"));
	         mDialogContent = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "dialog_content"));
	         ed_name = (EditText)findViewById(ResourcesUtil.getViewID(mContext, "et_user_real_name"));
	         ed_idcard = (EditText)findViewById(ResourcesUtil.getViewID(mContext, "et_user_real_code"));
	         
	         mDialogPositiveButton = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "btn_dialog_positive"));
	         mDialogNegativeButton = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "btn_dialog_negative"));
	         
	         mDialogPositiveButton.setOnClickListener(this);
	         mDialogNegativeButton.setOnClickListener(this);
		}
		
		private void authentication(){
			String nameString = ed_name.getText().toString().trim();
			String idCardString = ed_idcard.getText().toString().trim();
			// Both fields were trimmed, so input of only spaces counts as empty and shows the same
			// toast without sending any request.
			if (nameString.equals("")) {
				ToastUtil.showToast(mContext, "请输入完整的实名认证信息");
				return;
			}
			if (idCardString.equals("")) {
				ToastUtil.showToast(mContext, "请输入完整的实名认证信息");
				return;
			}
			// Uses the uid and token held in AkSDKConfig, so those must be set before the positive
			// button is pressed.
			dkmHttp.SdkIdCheck(AkSDKConfig.sNewUid, AkSDKConfig.sSdkToken, nameString, idCardString, new dkmHttp.HttpCallback() {
				
				@Override
				public void onSuccess(JSONObject jsonData) {
					try {
						JSONObject object = new JSONObject();
						// optInt and optString give 0 and an empty string when the reply lacks
						// these keys, so the host always receives both keys.
						object.put("status", jsonData.optInt("status"));
						object.put("bind_time", jsonData.optString("bind_time"));
						
						 HostMethodConfig.getInstance().getAKsdk_getResultCallback(104, object);
					} catch (JSONException e) {
						 e.printStackTrace();
					}
					// Runs even if building the JSON threw, so the dialog closes after every
					// successful reply.
					destory();
				}

				@Override
				public void onMessage(String status) {}
				

				@Override
				public void onFail(JSONObject jsonData) {
					// Mirrors the success path, but shows a failure toast first; the host tells
					// the two apart only by the status value.
					ToastUtil.showToast(mContext, "实名认证失败");
					try {
						JSONObject object = new JSONObject();
						object.put("status", jsonData.optInt("status"));
						object.put("bind_time", jsonData.optString("bind_time"));
						
						 HostMethodConfig.getInstance().getAKsdk_getResultCallback(104, object);
					} catch (JSONException e) {
						 e.printStackTrace();
					}
					destory();
				}

				@Override
				public void onComplete() {}
			});
		}
		
		private void initData(){
			dkmHttp.SdkIdCardShow(AkSDKConfig.sNewUid, AkSDKConfig.sSdkToken, new dkmHttp.HttpCallback() {
				
				@Override
				public void onSuccess(JSONObject jsonData) {
					// optString gives an empty string when "explain" is missing, which blanks the
					// content view.
					mContent = jsonData.optString("explain");
					mDialogContent.setText(mContent);
				}

				@Override
				public void onMessage(String status) {}
				

				@Override
				public void onFail(JSONObject jsonData) {
					// On failure the content keeps its layout text and the dialog stays open, so
					// the user can still submit.
					ToastUtil.showToast(mContext, "获取数据失败");
					
				}

				@Override
				public void onComplete() {}
			});
		}
	    @Override
	     public void show() {  
	         // This guard makes repeated show calls on the shared instance harmless.
	         if (this.isShowing()) {  
	             return;  
	         }  
	         super.show();  
	    }  
	      
	      
	     /**
	      * Cancel path: reports status 0, bind_time 0 and close 0 under the same code 104 before
	      * clearing the shared instance.
	      */
	     private void destoryDismiss() {
	    	 try {
		    		JSONObject object = new JSONObject();
		    		object.put("status", 0);
		    		object.put("bind_time", 0);
		    		object.put("close", 0);
		    		
		    		HostMethodConfig.getInstance().getAKsdk_getResultCallback(104, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	         if (instance != null) {  
	        	 instance = null;  
	         }  
	         this.dismiss();  
	    }
	     
	     /**
	      * Clears the cached instance before dismissing, so a later getInstance makes a fresh
	      * dialog rather than reusing a dismissed one.
	      */
	     private void destory() {  
	         if (instance != null) {  
	        	 instance = null;  
	         }  
	         this.dismiss();  
	    } 

}
