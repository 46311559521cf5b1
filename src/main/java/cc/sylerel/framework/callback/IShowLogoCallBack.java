package cc.sylerel.framework.callback;

/**
 * Called once a logo has been shown for its time; state is 0 when it was shown, -1 when the
 * asset could not be read.
 */
public interface IShowLogoCallBack {
    void onFinished(String logo, int state);
}
