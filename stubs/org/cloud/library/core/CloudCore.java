// Stand-in for the maker's cloud-config library (org.cloud.library, not served): holds the cloud
// config, the values the sync tasks fetched and the listeners of cloud-delivered files, and hands
// the experiments that fetched values list (key "experiments", a JSON array) to the app.
package org.cloud.library.core;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.Experiment;
import cloud.ExperimentCenter;
import story.presenter.CloudStrategy;

public final class CloudCore {

    public static final CloudCore INSTANCE = new CloudCore();

    public interface FileListener {
        void onFileUpdated(String fileName);
    }

    private static volatile CloudConfig config;
    private static volatile CloudStrategy strategy;
    private static final Map<String, String> values = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<FileListener> listeners = new CopyOnWriteArrayList<>();

    private CloudCore() {
    }

    public static void init(CloudConfig cloudConfig, CloudStrategy cloudStrategy) {
        config = cloudConfig;
        strategy = cloudStrategy;
    }

    public static CloudConfig getConfig() {
        return config;
    }

    public static CloudStrategy getStrategy() {
        return strategy;
    }

    public static void putValues(Map<String, String> fetched) {
        values.putAll(fetched);
        if (config != null) {
            config.markRefreshed();
        }
        if (fetched.containsKey("experiments")) {
            ArrayList<Experiment> experiments = new ArrayList<>();
            try {
                JSONArray listed = new JSONArray(fetched.get("experiments"));
                for (int i = 0; i < listed.length(); i++) {
                    experiments.add(Experiment.fromJson(listed.getJSONObject(i)));
                }
            } catch (JSONException e) {
                return;
            }
            ExperimentCenter.updateExperiments(experiments);
        }
    }

    public static int getInt(String key, int defaultValue) {
        String value = values.get(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static void addFileListener(FileListener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void notifyUpdated(String fileName) {
        for (FileListener listener : listeners) {
            listener.onFileUpdated(fileName);
        }
    }
}
