/*
 * Loads theme configs from files and answers lookups of picture paths, colours, alphas, text sizes
 * and other values by key. createFoldPath must run first, because every path is built from
 * foldPath. After it, UnZipDefaultThemeZip fills the folder, loadDefaultThemeConfig reads the
 * fallback config and loadThemeConfig switches the current theme. The configs and the current
 * theme name are static volatile fields, and each is replaced as a whole object rather than
 * changed in place. Every lookup tries the current config and then Default, and a key found in
 * neither gives null.
 */
package com.altarix.mobile.kdjz.theme;

import android.content.Context;
import android.util.Log;

import com.altarix.mobile.kdjz.Models.ListBook;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The look of the app comes from themes. Each theme is a folder named after Theme.fileName
 * ("Default", "Christmas") inside the theme folder (files/theme), holding its pictures and a
 * config.json of this form:
 * <pre>
 * {
 *   "path":     { "mingxi_open": "mingxi_open.png", ... },   picture files, relative to the theme's folder
 *   "color":    { "shiguangzhou_rili": "#ffffff", ... },     for Color.parseColor
 *   "alpha":    { "shiguangzhou_rili": "0.8", ... },         for Float.parseFloat
 *   "textsize": { "shiguangzhou_rili": "14", ... },          for Integer.valueOf
 *   "value":    { "beijingtu_id": "10", ... }                other values (beijingtu_id: the background picture id)
 * }
 * </pre>
 * Numbers may also be written as JSON numbers. The themes that come with the app are packed in
 * assets/theme/default_theme.zip (entries "Default/config.json", "Default/....png", ...) and
 * unpacked into the theme folder on the first start. A key the loaded theme lacks is looked up in
 * the Default theme.
 */
public class ThemeUtil {
    private static final String TAG = "ThemeUtil";
    public static final String DEFAULT_THEME = "Default";
    public static final String CONFIG_FILE = "config.json";
    public static final String DEFAULT_THEME_ZIP = "theme/default_theme.zip";

    /**
     * Set by createFoldPath and needed by every other method; until then the paths built here
     * begin with the text null.
     */
    private static String foldPath;
    /**
     * Both configs start empty, so lookups made before any load give null instead of failing.
     */
    private static volatile JSONObject defaultConfig = new JSONObject();
    private static volatile JSONObject curConfig = new JSONObject();
    private static volatile String curThemeName = DEFAULT_THEME;

    /** Sets up the theme folder (files/theme). */
    public static void createFoldPath(Context context) {
        File fold = new File(context.getFilesDir(), "theme");
        // mkdirs gives false when the folder already exists; the result is not needed because the
        // path is kept either way.
        fold.mkdirs();
        foldPath = fold.getAbsolutePath();
    }

    /** Reads the Default theme's config (nothing when it is not unpacked yet). */
    public static void loadDefaultThemeConfig() throws JSONException {
        // readConfig gives an empty object for a missing file, so before unpacking the fallback
        // simply finds nothing.
        defaultConfig = readConfig(DEFAULT_THEME);
    }

    /** Reads the config of the theme in the folder fileName and makes it the current theme. */
    public static void loadThemeConfig(String fileName) throws JSONException {
        // Read before anything is assigned, so a JSONException from a malformed config leaves the
        // previous theme in place.
        JSONObject config = readConfig(fileName);
        curThemeName = fileName;
        curConfig = config;
    }

    /** Unpacks the themes that come with the app into the theme folder. */
    public static boolean UnZipDefaultThemeZip(Context context) {
        try {
            InputStream in = context.getAssets().open(DEFAULT_THEME_ZIP);
            ZipInputStream zip = new ZipInputStream(in);
            try {
                File root = new File(foldPath);
                byte[] buf = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // Entry names are resolved under root: "Default/config.json" lands at
                    // files/theme/Default/config.json.
                    File out = new File(root, entry.getName());
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // A file entry can come without a folder entry before it, so each file makes
                    // its parent folders itself.
                    out.getParentFile().mkdirs();
                    // FileOutputStream truncates an existing file, so unpacking again restores the
                    // packed themes over any changed copies.
                    OutputStream os = new FileOutputStream(out);
                    try {
                        int n;
                        // read gives -1 at the end of the current entry; getNextEntry then moves
                        // on to the next one.
                        while ((n = zip.read(buf)) > 0) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        os.close();
                    }
                }
            } finally {
                zip.close();
            }
            // Any IOException, from opening the asset to writing a file, gives false, and files
            // already written stay in place.
            return true;
        } catch (IOException e) {
            Log.e(TAG, "could not unpack " + DEFAULT_THEME_ZIP, e);
            return false;
        }
    }

    /** Full path of the theme picture of key, or null. */
    public static String findPathByKey(String key) {
        // With curThemeName Christmas and "mingxi_open": "mingxi_open.png", the result is
        // <foldPath>/Christmas/mingxi_open.png; a missing path section counts as a missing key.
        String path = curConfig.optJSONObject("path") == null ? null : optString(curConfig.optJSONObject("path"), key);
        if (path != null) {
            return foldPath + "/" + curThemeName + "/" + path;
        }
        path = defaultConfig.optJSONObject("path") == null ? null : optString(defaultConfig.optJSONObject("path"), key);
        // A fallback path always points into the Default folder, not the current theme's.
        return path == null ? null : foldPath + "/" + DEFAULT_THEME + "/" + path;
    }

    /** Colour of key, "#rrggbb" or "#aarrggbb". */
    public static String findColorByKey(String key) {
        return find("color", key);
    }

    /** Alpha of key, "0".."1". */
    public static String findAlphaByKey(String key) {
        return find("alpha", key);
    }

    /** Text size (sp) of key. */
    public static String findTextSizeByKey(String key) {
        return find("textsize", key);
    }

    public static String findValueByKey(String key) {
        return find("value", key);
    }

    /** Whether the book shows the current theme's background picture. */
    public static boolean IsThemeDefaultBg(ListBook listBook) {
        // Compared as text: optString turns a JSON number 10 into "10" before the comparison.
        return findValueByKey("beijingtu_id").equals(listBook.getList_bg_img());
    }

    private static String find(String section, String key) {
        JSONObject cur = curConfig.optJSONObject(section);
        String value = cur == null ? null : optString(cur, key);
        // Also reached when the current config has no such section at all.
        if (value == null) {
            JSONObject def = defaultConfig.optJSONObject(section);
            value = def == null ? null : optString(def, key);
        }
        return value;
    }

    private static String optString(JSONObject section, String key) {
        // has and isNull together treat an absent key and an explicit JSON null alike as missing;
        // any other value, numbers included, comes back as text.
        return section.has(key) && !section.isNull(key) ? section.optString(key) : null;
    }

    private static JSONObject readConfig(String themeName) throws JSONException {
        // The theme name is a folder under foldPath; a missing config.json gives an empty object,
        // so every lookup for that theme falls back to Default.
        File file = new File(foldPath + "/" + themeName, CONFIG_FILE);
        if (!file.exists()) {
            return new JSONObject();
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                // The whole file is collected before parsing, because JSONObject needs the
                // complete text; the bytes are decoded as UTF-8.
                while ((n = in.read(buf)) > 0) {
                    bytes.write(buf, 0, n);
                }
                return new JSONObject(bytes.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "could not read " + file, e);
            return new JSONObject();
        }
    }
}
