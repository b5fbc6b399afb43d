/*
 * Loads a properties file once, at construction, and serves its values trimmed, with the given
 * default for keys that are absent or empty.
 */
package story.presenter;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A .prop file of key=value settings: the copy the cloud config delivered into the files
 * directory wins over the one in assets. Missing files read as empty.
 */
public class PropertyConfig {

    private final Properties properties = new Properties();

    public PropertyConfig(Context context, String fileName, String charset, boolean global) {
        InputStream in = null;
        try {
            File file = new File(context.getFilesDir(), fileName);
            in = file.exists() ? new FileInputStream(file) : context.getAssets().open(fileName);
            properties.load(new InputStreamReader(in, charset));
        } catch (Exception ignored) {
        } finally {
            StreamCloser.closeQuietly(in);
        }
    }

    public String getProperty(String key, String defaultValue) {
        String value = properties.getProperty(key);
        // An empty value counts as missing and yields the default. Other values are trimmed.
        return TextUtils.isEmpty(value) ? defaultValue : value.trim();
    }

    public String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        try {
            // An absent key parses the default's own text back. A value such as "12a" fails to
            // parse and returns defaultValue, while " 12 " gives 12 after trimming.
            return Integer.parseInt(getProperty(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
