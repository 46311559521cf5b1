package cc.sylerel.framework.util;

import cc.sylerel.framework.utils.x;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Key/value settings of the game and channel, read once from the assets file
 * platform_config.properties: appId, appKey, orientation, AK_GAME_PKG, AK_SPLASH, AK_GAMEID,
 * AK_PARTNERID, AK_CHANNEL_ID and AK_BASE_URL, the SDK server's base url.
 */
public class PlatformConfig {
    public static final String CONFIG_FILE = "platform_config.properties";
    private static PlatformConfig instance;
    private Properties data;

    public static PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    public String getData(String key, String defaultValue) {
        if (data == null) {
            Properties loaded = new Properties();
            try (InputStream in = x.app().getAssets().open(CONFIG_FILE)) {
                loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (Exception e) {
                AKLogUtil.e("PlatformConfig", "cannot read " + CONFIG_FILE + ": " + e);
            }
            data = loaded;
        }
        return data.getProperty(key, defaultValue);
    }
}
