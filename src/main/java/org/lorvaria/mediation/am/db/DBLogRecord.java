/*
 * Builds Android Bundles that describe strategy database events (a request, a response or an
 * exception) and passes them to EventReporter.report. Each report first asks isRecord, which reads
 * the recording flag from RecordSettings for the app context, and sends nothing when it is off.
 * Every bundle carries name_s, type_s set to "database", and the trigger, action and category of
 * the StrategyConfig. The response event adds the package and position values, and the exception
 * event adds the package only.
 */
package org.lorvaria.mediation.am.db;

import android.os.Bundle;

import story.presenter.AppContext;
import story.presenter.EventReporter;
import story.presenter.RecordSettings;
import story.presenter.StrategyConfig;

public class DBLogRecord {

    /**
     * Reads the flag through RecordSettings on every call and keeps no copy in this class.
     */
    public boolean isRecord() {
        return RecordSettings.getInstance(AppContext.getContext()).isRecordEnabled();
    }

    /**
     * Each report method returns before building a bundle when recording is off. config and its
     * category must be non-null, since getCategories().toString() is called without a check.
     */
    public void requestDBRecord(StrategyConfig config) {
        if (!isRecord()) return;
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_request");
        bundle.putString("type_s", "database");
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        bundle.putString("category_s", config.getCategories().toString());
        EventReporter.report(bundle);
    }

    public void responseDBRecord(StrategyConfig config,long to_position_y,boolean from_position_x,String packageName,int toPositionX) {
        if (!isRecord()) return;

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_response");
        bundle.putString("type_s", "database");
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        bundle.putString("category_s", config.getCategories().toString());
        // Each argument goes to a differently named key, and the parameter order differs from the
        // key order: to_position_y goes in as a long, toPositionX as an int.
        bundle.putLong("to_position_y_l", to_position_y);
        // The boolean becomes an int, so true is stored as 1 and false as 0.
        bundle.putInt("from_position_x_l", from_position_x?1:0);
        bundle.putInt("to_position_x_l", toPositionX);
        bundle.putString("package_s", packageName);
        EventReporter.report(bundle);
    }

    public void exceptionDBRecord(StrategyConfig config,String packageName) {
        if (!isRecord()) return;

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_exception");
        bundle.putString("type_s", "database");
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        bundle.putString("category_s", config.getCategories().toString());
        // packageName goes in unchecked, so a null name is put into the bundle as null.
        bundle.putString("package_s", packageName);
        EventReporter.report(bundle);
    }

}
