package cc.sylerel.framework;

import cc.sylerel.framework.bean.AkRoleParam;

/**
 * The SDK's shared state: the game ids from the config, the verified account and the init and
 * login flags.
 */
public class AkSDKConfig {
    private static AkSDKConfig instance;

    public static String AK_GAMEID = "";
    public static String AK_PARTNERID = "";
    public static String AK_CHANNEL_ID = "";

    /** The verified account; sNewUid and sSdkToken are what the real-name calls send. */
    public static String sUid = "";
    public static String sAccount = "";
    public static String sToken = "";
    public static String sNewUid = "";
    public static String sSdkToken = "";

    /** The role last handed to enterGame, or null. */
    public static AkRoleParam onEnterRoleInfo;

    /** True when the game handles its own exit (result 12). */
    public static boolean isCpExitGame = false;

    private boolean isInit = false;
    private boolean isLogin = false;

    public static AkSDKConfig getInstance() {
        if (instance == null) {
            instance = new AkSDKConfig();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }
}
