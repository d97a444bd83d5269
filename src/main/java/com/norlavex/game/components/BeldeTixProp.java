/*
 * Looks up one key in user.prop, version.prop or versiontemp.prop under
 * GameSettings.externalFileDir. The three public getters differ only in the file name they pass to
 * the shared reader.
 */
package com.norlavex.game.components;

import com.meltalix.support.base.GameSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * ClassName：BeldeTixProp
 * Description：读取资源目录下的prop文件
 *
 * The files are rewritten while the game runs, so each call reads the file again, whatever
 * isForce says. A missing file or key gives "".
 */
public class BeldeTixProp {

    public static String getUserPropValue(boolean isForce, String key) {
        return getPropValue("user.prop", key);
    }

    public static String getVersionPropValue(boolean isForce, String key) {
        return getPropValue("version.prop", key);
    }

    public static String getVersionTempPropValue(boolean isForce, String key) {
        return getPropValue("versiontemp.prop", key);
    }

    private static String getPropValue(String fileName, String key) {
        Properties properties = new Properties();
        File file = new File(GameSettings.externalFileDir, fileName);
        // A directory or a missing path skips the load, which leaves the properties empty.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Loading already drops leading spaces of a value, and trim also drops trailing ones. For
        // example, "1.2.0 " comes back as "1.2.0".
        return properties.getProperty(key, "").trim();
    }
}
