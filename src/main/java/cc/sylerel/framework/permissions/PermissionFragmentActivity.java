/*
 * A transparent activity that carries out a runtime permission request. request() stores the
 * callback in a static field and starts this activity with the permission array and request code
 * as extras. onCreate copies them into static fields, registers itself with DcPermissionCheck and
 * calls requestMyPermission. System results are passed on to DcPermissionCheck, which reports back
 * through one of the three PermissionSystemCallback methods. Each of those forwards to the stored
 * PermissionCallback and finishes. The static activity, permissions and callback are shared with
 * DkmPermissionAsk, which calls requestMyPermission again.
 */
package cc.sylerel.framework.permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.Arrays;

import cc.sylerel.framework.util.AKLogUtil;

public class PermissionFragmentActivity extends FragmentActivity implements PermissionSystemCallback {


  /**
   * Intent extra key for the request code.
   */
  public static String CODE_PERMISSIONS = "cc/sylerel/framework/permissions/code";

  /**
   * 权限列表的Intent键
   */
  public final static String KEY_PERMISSIONS = "cc/sylerel/framework/permissions";

  /**
   * The default 87 is overwritten in onCreate with the intent's value, or 110 if the extra is
   * absent.
   */
  public static int BASIC_PERMISSION_REQUEST_CODE = 87;

  /**
   * 权限申请是回调
   */
  private static PermissionCallback mPermissionCallback;

  /**
   * 当前拥有的Activity对象
   */
  static Activity myActivity;


  /**
   * 申请权限的集合
   */
  static String[] permissons;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFormat(PixelFormat.TRANSLUCENT);
// 设置Activity
    DmPermissionsUtil.setActivity(this);
    myActivity = this;
    Intent intent = getIntent();
    // Without the permissions extra, nothing is requested, no callback is registered and the
    // activity stays open.
    if (!intent.hasExtra(KEY_PERMISSIONS)) {
      return;
    }
// 回调接口设置
    DcPermissionCheck.setPermissionSystemCallback(this);
    BASIC_PERMISSION_REQUEST_CODE = intent.getIntExtra(CODE_PERMISSIONS, 110);
    PermissionFragmentActivity.permissons = intent.getStringArrayExtra(KEY_PERMISSIONS);
    requestMyPermission();
  }

  public static void request(Activity activity, String[] permissions, int requestCode, PermissionCallback permissionCallback) {
    mPermissionCallback = permissionCallback;
    Intent intent = new Intent(activity, PermissionFragmentActivity.class);
    intent.putExtra(KEY_PERMISSIONS, permissions);
    intent.putExtra(CODE_PERMISSIONS, requestCode);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }

  /**
   * 基础权限申请代码
   */
  public static void requestMyPermission() {
    AKLogUtil.d("授权弹窗00000000-需要授权的列表：" + Arrays.toString(permissons));
    // A null or empty list counts as granted: the callback gets permissionGranted and the activity
    // finishes at once. Both the callback and myActivity must be non-null here.
    if (permissons != null && permissons.length > 0) {
      DcPermissionCheck.with(myActivity)
              .addRequestCode(BASIC_PERMISSION_REQUEST_CODE)
              .permissions(permissons)
              .request();
    } else {
      mPermissionCallback.permissionGranted();
      myActivity.finish();
    }
  }

  @Override
  public void onBasicPermissionSuccess() {
    AKLogUtil.d("授权成功之后的处理");
    mPermissionCallback.permissionGranted();
    finish();
  }

  @Override
  public void onBasicPermissionFailed() {
    AKLogUtil.d("授权失败的处理");
    mPermissionCallback.permissionDenied();
    finish();
  }

  @Override
  public void onBasicPermissionAgain() {
    AKLogUtil.d("用户拒绝了权限并且勾选了不在提醒的");
    mPermissionCallback.permissionNeverAskAgain();
    finish();
  }

  @SuppressLint("Override")
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // DcPermissionCheck inspects the results and chooses which of the three callbacks to call.
    DcPermissionCheck.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The field is cleared only if it still points to this instance, so a newer activity that
    // replaced it is kept.
    if (myActivity == this) {
      myActivity = null;
    }
  }
}
