/*
 * Holds the string keys for tracking events around the version check, resource unzipping, server
 * selection and the enter-game click. The fields are static but not final, so any code can
 * reassign them.
 */
package cc.sylerel.framework.util;

public class AkBuriedPointTypeConstant {
    /**
     * 检查版本开始
     */
    public static String CHECK_UPDATE_START = "check_update_start";

    /**
     * 检查版本结束
     */
    public static String CHECK_UPDATE_FINISH = "check_update_finish";

    /**
     * 解压资源开始标志
     */
    public static String UNZIP_RES_START = "unzip_res_start";

    /**
     * 解压资源结束标志
     */
    public static String UNZIP_RES_FINISH = "unzip_res_finish";

    /**
     * 游戏区服选择
     */
    public static String GAME_SERVER_SELECT = "game_server_select";

    /**
     * 进入游戏按钮点击
     */
    public static String CLICK_ENTER_GAME_BUTTON = "click_enter_game_button";
}
