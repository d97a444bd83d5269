/*
 * Wraps three kinds of storage: one private SharedPreferences file for string settings,
 * java.util.Properties files read into or written from a caller's String map, and plain file
 * copying, listing and deleting. The property methods log failures rather than throw, while
 * saveInputStreamToFile passes IOException to its caller. Paths under the game's external files
 * folder are built from GameSettings.externalFileDir, read on every call.
 */
package com.meltalix.support.utils;

import android.content.Context;

import com.meltalix.support.base.GameSettings;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/** Preferences, property files and the files the game copies out of its assets. */
public class FileUtil {
    /**
     * Name of the one preferences file that both setSPString and getSPString use, so a key written
     * by one is read by the other.
     */
    private static final String PREFERENCES = "igame_support";

    public static void setSPString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after already sees the new value.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSPString(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /** Adds the file's properties to the map; a file that can't be read adds nothing. */
    public static void loadPropFile(File file, Map<String, String> map) {
        try (InputStream in = new FileInputStream(file)) {
            loadProps(in, map);
        } catch (IOException e) {
            LogUtil.e(file + ": " + e);
        }
    }

    public static void loadPropData(byte[] data, Map<String, String> map) {
        try {
            loadProps(new ByteArrayInputStream(data), map);
        } catch (IOException e) {
            LogUtil.e(e.toString());
        }
    }

    /** Writes the whole map as the file's properties. */
    public static void savePropFile(File file, Map<String, String> map) {
        Properties props = new Properties();
        // Properties is a Hashtable, so a null key or value in the map throws NullPointerException
        // here, and that is not caught.
        props.putAll(map);
        try (OutputStream out = new FileOutputStream(file)) {
            // Replaces the file's whole content; there is no merging with what was in it.
            props.store(out, null);
        } catch (IOException e) {
            LogUtil.e(file + ": " + e);
        }
    }

    private static void loadProps(InputStream in, Map<String, String> map) throws IOException {
        Properties props = new Properties();
        props.load(in);
        for (String name : props.stringPropertyNames()) {
            // put overwrites keys already in the map and keeps all others, so several files can be
            // merged into one map.
            map.put(name, props.getProperty(name));
        }
    }

    /** Copies the stream to the file (creating its folders) and closes it unless keepOpen. */
    public static void saveInputStreamToFile(InputStream in, String path, boolean append, boolean keepOpen) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int n;
            // With an 8192-byte buffer read never returns 0, so the loop ends only at end of
            // stream, when read gives -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Runs even when opening or writing the file fails, so the input is closed on every
            // path unless keepOpen.
            if (!keepOpen) in.close();
        }
    }

    /** Deletes the files directly in the folder; sub-folders stay. */
    public static void deleteFileInDir(String dir) {
        File[] files = new File(dir).listFiles();
        // listFiles is null when dir is not a folder or can't be read.
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    /** Adds every file under the folder, at any depth, to the list. */
    public static void getFilesInDir(List<File> list, String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                getFilesInDir(list, file.getPath());
            } else {
                // Folders themselves are never added; the order is whatever listFiles gives.
                list.add(file);
            }
        }
    }

    /** A game path ("/video/a.mp4" or "video/a.mp4") as a path under the external files folder. */
    public static String absoluteToExternalFileDir(String path) {
        if (path == null || path.startsWith(GameSettings.externalFileDir)) return path;
        while (path.startsWith(File.separator)) path = path.substring(1);
        return GameSettings.externalFileDir + File.separator + path;
    }
}
