/*
 * Hosts a customer-service web page in a WebView activity. onCreate reads a token from shared
 * preferences, creating one on first use, and sets it as a website_token cookie for the target
 * URL, which is the default or a "weburl" intent extra. It then configures the WebView and loads
 * the page, going through about:blank first when AppInfo.SupportAndroidVersion() is true.
 * MyWebViewClient sends non-http schemes and .apk links to other apps. MyWebChromeClient turns the
 * page's file-upload requests into a camera-or-gallery chooser whose result comes back through
 * onActivityResult into the stored callback. Back presses open a confirm dialog before the
 * activity finishes.
 */
package cc.sylerel.framework.extend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cc.sylerel.framework.recharge.RaltatoAlertDailog;
import cc.sylerel.framework.util.AKLogUtil;
import cc.sylerel.framework.util.AppInfo;
import cc.sylerel.framework.util.ProgressBarUtil;
import cc.sylerel.framework.util.ResourcesUtil;
import cc.sylerel.framework.util.SharePreferencesHelper;
import cc.sylerel.openapi.AkSDK;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SetJavaScriptEnabled")
public class AkCustomerAct extends Activity {

	/**
	 * Tag passed to AKLogUtil when creating the photo file fails.
	 */
	private static final String TAG = AkCustomerAct.class.getSimpleName();

	 /**
	  * Request code linking the chooser started in onShowFileChooser to the result handled in
	  * onActivityResult.
	  */
	 public final static int INPUT_FILE_REQUEST_CODE = 1;

	    public static final String EXTRA_FROM_NOTIFICATION = "EXTRA_FROM_NOTIFICATION";

	    private WebView mWebView;
	    /**
	     * Placeholder page that may be loaded first; onPageFinished uses isLoad to tell the first
	     * blank load, which starts the real page, from a later one, which closes the activity.
	     */
	    final String aboutBlankUrl = "about:blank";

	    /**
	     * Default page, replaced in onCreate by a non-empty "weburl" extra.
	     */
	    String CustomerUrl = "https://www8.53kf.com/m.php?cid=YOUR_CID&arg=YOUR_ARG&style=1"; 
	    
	    /**
	     * Pending upload callback from the page; it must get one onReceiveValue call, with null
	     * meaning cancel, and is cleared after use.
	     */
	    private ValueCallback<Uri[]> mFilePathCallback;
	    /**
	     * file: URI of the temp photo the camera is told to write to; used when the camera returns
	     * no data.
	     */
	    private String mCameraPhotoPath;
	    
	    /**
	     * Stays false until the real page has been requested after the first about:blank load.
	     */
	    private boolean isLoad = false;

        /**
         * Fractions of the display size that setWindowSize applies in landscape; both default to
         * the full size.
         */
        public float widthScale = 1.0f;
        public float heightScale = 1.0f;

        public void setWindowSizeLandscape(float _widthScale, float _heightScale) {
            widthScale = _widthScale;
            heightScale = _heightScale;
        }

        /**
         * Landscape multiplies the display size by the scales, so a 2000x1000 display with
         * widthScale 0.8 and heightScale 0.9 gives 1600x900. Portrait takes the full display, and
         * any other orientation leaves the window unchanged. Set the scales with
         * setWindowSizeLandscape before calling this.
         */
        public void setWindowSize() {
            int orientation = this.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = this.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams mparams = this.getWindow().getAttributes();
                // The int cast truncates, so 1000 * 0.85 gives 850, and a fractional result such
                // as 1001 * 0.5 = 500.5 becomes 500.
                mparams.height = (int) (display.getHeight() * this.heightScale);
                mparams.width = (int) (display.getWidth() * this.widthScale);
                this.getWindow().setAttributes(mparams);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Display display = this.getWindowManager().getDefaultDisplay();
                WindowManager.LayoutParams mparams = this.getWindow().getAttributes();
                mparams.height = display.getHeight();
                mparams.width = display.getWidth();
                this.getWindow().setAttributes(mparams);
            }
        }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	    	// The orientation comes from the SDK's game activity rather than from this activity.
	    	int orientation = AkSDK.getInstance().getActivity().getResources().getConfiguration().orientation; 
	        
	    	if(orientation == Configuration.ORIENTATION_LANDSCAPE)
	        { 
	        	setContentView(ResourcesUtil.getLayoutId(this, "raltato_website_customer"));
	    		
	        }else {
				setContentView(ResourcesUtil.getLayoutId(this, "raltato_website_customer"));
			}
	        
	        // syncCookie is static and uses this field before Lollipop, so it must be assigned
	        // before syncCookie runs; onDestroy clears it.
	        context = this;

	         mWebView = (WebView) findViewById(ResourcesUtil.getViewID(this, "sylerel_customer_webview"));
	         // On first run the current time in milliseconds is stored as a decimal string; later
	         // runs reuse it, so the site sees the same cookie value every time.
	         String uuid = SharePreferencesHelper.getInstance().getCommonPreferences(context, Context.MODE_PRIVATE, "customer", "customercookie", "");
	         if(uuid.equals(""))
	         {
	        	 uuid = System.currentTimeMillis()+"";
	        	 SharePreferencesHelper.getInstance().setCommonPreferences(context, Context.MODE_PRIVATE, "customer", "customercookie", uuid);
	         } 
	         String weburl = getIntent().getStringExtra("weburl");
	         if(!TextUtils.isEmpty(weburl))
	         {
	        	 CustomerUrl = weburl;
	         }
	         // The cookie is set before any load, and for the final URL after the extra override,
	         // so the first request to the page carries it.
	         syncCookie(CustomerUrl, uuid);
	         
	        WebSettings webSettings = mWebView.getSettings();
	        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
	        webSettings.setJavaScriptEnabled(true);
	        webSettings.setSavePassword(false);
	        webSettings.setBuiltInZoomControls(true);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        // Raises the minimum font size by 8 over the WebView's default.
	        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);
	        webSettings.setAllowFileAccess(false);
	        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
	        webSettings.setAppCacheEnabled(true);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setDatabaseEnabled(true);
	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            webSettings.setLoadsImagesAutomatically(true);
	        } else {
	            webSettings.setLoadsImagesAutomatically(false);
	        }
	        mWebView.setWebViewClient(new MyWebViewClient());
	        mWebView.setWebChromeClient(new MyWebChromeClient());

	        // The loading indicator is shown before the first load; onPageFinished hides it.
	        showLoadingDialog();
	        
	        // When true, the real page is requested from onPageFinished after about:blank
	        // finishes; otherwise it is loaded directly.
	        if(AppInfo.SupportAndroidVersion())
	        {
	        	mWebView.loadUrl(aboutBlankUrl);
	        }else {
	        	mWebView.loadUrl(CustomerUrl);
			}
	        
	        
	        
	    }
	    
	    /**
	     * Sets website_token=<content> for url and flushes the cookie store, through
	     * CookieSyncManager before Lollipop and CookieManager.flush from Lollipop on. It returns
	     * true when reading the cookie back for url gives a non-empty string. Before Lollipop it
	     * needs the static context to be set.
	     */
	    public static boolean syncCookie(String url, String content)
	    {
	    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) 
	    	{
				CookieSyncManager.createInstance(context);
			}
	    	CookieManager cookieManager = CookieManager.getInstance();
	    	 
			cookieManager.setAcceptCookie(true);
		     	
		    cookieManager.setCookie(url, "website_token="+content); 
		    	
		    String newCookie = cookieManager.getCookie(url);
		     
		    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) 
		    {
		        CookieSyncManager.createInstance(context).sync();
		    }else{
		        CookieManager.getInstance().flush();
		    }
		    
		    CookieSyncManager.getInstance().startSync();
		     
	        return !TextUtils.isEmpty(newCookie);
	    }
	    
	    final class MyWebViewClient extends WebViewClient {

	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            AKLogUtil.d("shouldOverrideUrlLoading : " + url);
	            if (url.indexOf("://") == -1){
	                url = "http://" + url;
	            }
	            

	            // The indicator is shown for every navigation; branches that leave the WebView
	            // hide it again before starting another app.
	            showLoadingDialog();
	            
	            // Non-http(s) schemes go to another app through ACTION_VIEW; returning true stops
	            // the WebView loading them whether or not an app was found.
	            if(!url.startsWith("http:") && !url.startsWith("https:"))
	            {
	            	try { 
		                Intent nextIntent = new Intent(Intent.ACTION_VIEW);
		                nextIntent.setData(Uri.parse(url));
		                closeLoadingDialog();
		                startActivity(nextIntent);
		            } catch (ActivityNotFoundException e) {
		                AKLogUtil.d("Error opening external app " + url + ": " + e.toString());
		            }
	            	return true;
	            }
	            
	            
	            // .apk links open through ACTION_VIEW instead of loading in the page.
	            if (url.endsWith(".apk")) {
	            	
	            	closeLoadingDialog();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    return true;
                }
	            // Any other http(s) URL gets the default WebView handling.
	            return super.shouldOverrideUrlLoading(view, url);
	            
	        }

	        @Override
	        public void onPageFinished(WebView view, String url) {
	            // The first finished about:blank starts the real page; any later one closes the
	            // activity.
	            if(url.equals(aboutBlankUrl) && !isLoad)
	            {
	            	mWebView.loadUrl(CustomerUrl);
	            	isLoad = true;
	            }else if(url.equals(aboutBlankUrl) && isLoad)
	            {
	            	finish();
	            }
	            
	            // Hides the indicator after each finished page, including the blank one.
	            closeLoadingDialog();
	            super.onPageFinished(view, url);
	            
	        }

	        @Override
	        public void onPageStarted(WebView view, String url, Bitmap favicon) {

	            super.onPageStarted(view, url, favicon);

	        }

	    }

	    class MyWebChromeClient extends WebChromeClient {

	        // Javascript的警示框
	        @Override
	        public boolean onJsAlert(WebView view, String url, String message,
	                JsResult result) {
	            AKLogUtil.d("onJsAlert message = " + message);

	            return super.onJsAlert(view, url, message, result);

	        }

	        // Javascript的确认框
	        @Override
	        public boolean onJsConfirm(WebView view, String url, String message,
	                JsResult result) {
	            AKLogUtil.d("onJsConfirm message = " + message);
	            return super.onJsConfirm(view, url, message, result);

	        }

	        // Javascript输入框
	        @Override
	        public boolean onJsPrompt(WebView view, String url, String message,
	                String defaultValue, JsPromptResult result) {
	            AKLogUtil.d("onJsPrompt message = " + message);
	            return super.onJsPrompt(view, url, message, defaultValue, result);

	        }

	        // 网页标题回调
	        @Override
	        public void onReceivedTitle(WebView view, String title) {

	            AKLogUtil.d("onReceivedTitle = " + title);
	            super.onReceivedTitle(view, title);

	        }

	        // 加载进度回调
	        @Override
	        public void onProgressChanged(WebView view, int newProgress) {

	            super.onProgressChanged(view, newProgress);

	        }

	        // file上传
	        // file upload callback (hidden method)
	        @SuppressWarnings("unused")
	        public void openFileChooser(ValueCallback<Uri> uploadMsg) {

	            // Oldest upload signature: forwards with an empty accept type.
	            openFileChooser(uploadMsg, "");

	        }

	        // file upload callback (hidden method)
	        @SuppressWarnings("unused")
	        public void openFileChooser(ValueCallback uploadMessage,
	                String acceptType) {

	            // the hidden callback takes one Uri: hand on the first that the chooser returns
	            onShowFileChooser(null, uris -> uploadMessage.onReceiveValue(uris == null ? null : uris[0]), null);

	        }

	        // file upload callback (hidden method)
	        @SuppressWarnings("unused")
	        public void openFileChooser(ValueCallback<Uri> uploadMsg,
	                String acceptType, String capture) {

	            // Forwards to the two-argument form, which ignores acceptType and capture and runs
	            // the same chooser as onShowFileChooser.
	            openFileChooser(uploadMsg, acceptType);

	        }

	        // file upload callback
	        @Override
	        public boolean onShowFileChooser(WebView webView,
	                ValueCallback<Uri[]> filePathCallback,
	                WebChromeClient.FileChooserParams fileChooserParams) {

	            // cancel a still pending callback
	            if (mFilePathCallback != null) {
	                mFilePathCallback.onReceiveValue(null);
	            }

	            mFilePathCallback = filePathCallback;

	            Intent takePictureIntent = new Intent(
	                    MediaStore.ACTION_IMAGE_CAPTURE);
	            // The camera option is offered only if some app handles ACTION_IMAGE_CAPTURE,
	            // resolved through the SDK activity's package manager.
	            if (takePictureIntent.resolveActivity(AkSDK.getInstance()
	                    .getActivity().getPackageManager()) != null) {

	                // create the file where the photo should go
	                File photoFile = null;
	                try {
	                    photoFile = createImageFile();
	                } catch (IOException ex) {
	                    AKLogUtil.d(TAG,
	                            "Unable to create Image File" + ex);
	                }
	                // continue only if the file was successfully created
	                if (photoFile != null) {
	                    mCameraPhotoPath = "file:"
	                            + photoFile.getAbsolutePath();
	                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
	                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                            Uri.fromFile(photoFile));
	                } else {
	                    // Without a photo file the camera entry is dropped, so the chooser offers
	                    // only gallery content.
	                    takePictureIntent = null;
	                }
	            }

	            // The main chooser target picks openable images; the camera intent, if any, is
	            // added as an extra initial choice.
	            Intent contentSelectionIntent = new Intent(
	                    Intent.ACTION_GET_CONTENT);
	            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
	            contentSelectionIntent.setType("image/*");

	            Intent intentArray[];
	            if (takePictureIntent != null) {
	                intentArray = new Intent[] { takePictureIntent };
	            } else {
	                intentArray = new Intent[0];
	            }

	            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
	            chooserIntent.putExtra(Intent.EXTRA_INTENT,
	                    contentSelectionIntent);
	            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
	                    intentArray);

	            // The result returns in onActivityResult with this request code; returning true
	            // tells the WebView its callback will be answered.
	            startActivityForResult(chooserIntent,
	                    INPUT_FILE_REQUEST_CODE);

	            return true;

	        }

	    }

	    private File createImageFile() throws IOException {
	        // Create an image file name
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
	                .format(new Date());
	        String imageFileName = "JPEG_" + timeStamp + "_";
	        File storageDir = Environment
	                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
	        // createTempFile puts a unique number between prefix and suffix, giving
	        // JPEG_<yyyyMMdd_HHmmss>_<digits>.jpg in the public Pictures directory, and throws
	        // IOException if the file cannot be made.
	        File imageFile = File.createTempFile(imageFileName,/* prefix */
	                ".jpg",/* suffix */
	                storageDir/* directory */
	                );
	        return imageFile;
	    }
	    
	    /**
	     * Static reference to the live activity, used by the static syncCookie and by the back
	     * dialog; cleared in onDestroy.
	     */
	    private static Activity context;

	    private void showLoadingDialog() {
	    	ProgressBarUtil.showProgressBar(this);
	    }
	    private void closeLoadingDialog(){
	    	ProgressBarUtil.hideProgressBar(this);
	    }

	  
	    
	    @Override
		protected void onResume() {
			// Stops the CookieSyncManager syncing that syncCookie started.
			CookieSyncManager.getInstance().stopSync();
			super.onResume();	
			AKLogUtil.d("PaymentActivity onResume");
		}
	    
	    @Override
		protected void onStop() {
			super.onStop();
			AKLogUtil.d("PaymentActivity onStop");
		}
	    
	    @Override
		protected void onDestroy() {
			super.onDestroy();
			
			// Hides the indicator in case a load was still running when the activity ends.
			closeLoadingDialog();
			if(context!=null)
			{
				context = null;
			}
		}
	    
	    @Override
		public void onBackPressed() {
	        // Back opens a confirm dialog, and only its confirm listener finishes the activity, so
	        // back never leaves directly.
	        RaltatoAlertDailog gameAlertDialog = new RaltatoAlertDailog(context);
	        gameAlertDialog.replaceResource("客服中心", "", ResourcesUtil.getStringFormResouse(AkSDK.getInstance().getActivity(), "raltato_sure"), ResourcesUtil.getStringFormResouse(AkSDK.getInstance().getActivity(), "raltato_cancel"));  
	        gameAlertDialog.setMessage(ResourcesUtil.getStringFormResouse(AkSDK.getInstance().getActivity(), "raltato_customer_center_exit"));
	        gameAlertDialog.setDialogListener(new RaltatoAlertDailog.GameDialogListener() {

	                @Override
	                public void onclick() {
	                	closeLoadingDialog();
	                	finish();
	                }
	            });
	        gameAlertDialog.setCancelButtonShow(true);
	        gameAlertDialog.show();
	    }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key is consumed here and routed to onBackPressed, so the confirm dialog is
	        // the only way out through back.
	        if (keyCode == KeyEvent.KEYCODE_BACK) { 
	            onBackPressed();
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }
	    
	    @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        // Results for other requests, or arriving with no pending upload callback, go to the
	        // default handling.
	        if (requestCode != INPUT_FILE_REQUEST_CODE || mFilePathCallback == null) {
	            super.onActivityResult(requestCode, resultCode, data);
	            return;
	        }

	        Uri[] results = null;

	        // A cancelled or failed pick leaves results null, which tells the page that no file
	        // was chosen.
	        if (resultCode == Activity.RESULT_OK) {
	            // A camera shot written to EXTRA_OUTPUT can come back with null data, so the saved
	            // path is used; a gallery pick returns its content URI in the data string.
	            if (data == null) {
	                // no data returned: use the photo taken by the camera
	                if (mCameraPhotoPath != null) {
	                    results = new Uri[] { Uri.parse(mCameraPhotoPath) };
	                }
	            } else {
	                String dataString = data.getDataString();
	                if (dataString != null) {
	                    results = new Uri[] { Uri.parse(dataString) };
	                }
	            }
	        }

	        // The callback is answered once and then cleared, so the next upload request starts
	        // fresh.
	        mFilePathCallback.onReceiveValue(results);
	        mFilePathCallback = null;
	    }

}
