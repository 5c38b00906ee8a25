// Stand-in for Firebase Remote Config (not served). Defaults come from the app's XML defaults
// resource; a fetch reads the backend's answer from the JSON object (parameter name to value) in
// the file that the system property "firebase.remoteconfig.file" names. With no such file the
// fetch fails, as it does offline, and the defaults stay in force.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads the defaults map: entry elements each holding a key and a value element. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = android.app.ActivityThread.currentApplication();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                } else if (event == XmlResourceParser.TEXT && tag != null) {
                    if (tag.equals("key")) key = parser.getText();
                    else if (tag.equals("value") && key != null) defaults.put(key, parser.getText());
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        // Merges into the active values, so a key absent from the new fetch keeps its old value;
        // Firebase replaces the whole active config with the fetched one.
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    /** Fetches unless the last fetch is younger than the minimum interval, then activates. */
    public Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (lastFetchMillis != 0 && now - lastFetchMillis < settings.minimumFetchIntervalInSeconds * 1000) {
            return activate();
        }
        String path = System.getProperty("firebase.remoteconfig.file");
        if (path == null || !new File(path).isFile()) {
            return Tasks.forException(new IOException("The remote config backend is not reachable"));
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
            lastFetchMillis = now;
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return activate();
    }

    private String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public long getLong(String key) {
        String value = value(key);
        try {
            // An active value that does not parse gives 0 here, while Firebase first falls back to
            // the default's value before giving 0.
            return value != null ? Long.parseLong(value.trim()) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public boolean getBoolean(String key) {
        String value = value(key);
        // Firebase also reads t and y as true, and falls back to the default when the active value
        // is not a boolean, where this stub gives false.
        return value != null && (value.equalsIgnoreCase("true") || value.equals("1") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("on"));
    }
}
