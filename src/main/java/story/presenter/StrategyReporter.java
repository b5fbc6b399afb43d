/*
 * Builds analytics event bundles for a strategy's request, response, network error and wait stages
 * and passes them to EventReporter. Most report methods first check a settings flag and send
 * nothing when it is off, but reportWait has no such check. Only reportResponse reads the strategy
 * given to the constructor; the other methods use the config passed in.
 */
package story.presenter;

import android.os.Bundle;

public class StrategyReporter {
    /**
     * Package-visible, and read only by reportResponse, along with the two position flags.
     */
    String fromSource;
    private StrategyConfig strategy;
    boolean fromPositionX;
    boolean fromPositionY;
    /**
     * Captured at construction; reportResponse sends the milliseconds elapsed since this moment.
     */
    private long startTime;

    public StrategyReporter(StrategyConfig strategy) {
        this.fromPositionX = false;
        this.startTime = System.currentTimeMillis();
        this.strategy = strategy;
    }

    public boolean isAnalyticsEnabled() {
        return RecordSettings.getInstance(AppContext.getContext()).isAnalyticsEnabled();
    }

    public void reportRequest(StrategyConfig config) {
        if (!this.isAnalyticsEnabled()) {
            return;
        }
        Bundle bundle = new Bundle();
        // Both request events share this name and differ only in type_s.
        bundle.putString("name_s", "strategy_request");
        bundle.putString("type_s", "am");
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        // Categories are sent as the list's toString text, not as getCategoryText.
        bundle.putString("category_s", config.getCategories().toString());
        EventReporter.report(bundle);
    }

    public void reportDefaultRequest(StrategyConfig config, String adPlacementId) {
        // Gated on isEnabled rather than isAnalyticsEnabled, so this event can be sent while the
        // others are suppressed.
        if (!RecordSettings.getInstance(AppContext.getContext()).isEnabled()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_request");
        bundle.putString("type_s", "default");
        bundle.putString("to_position_s", adPlacementId);
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        bundle.putString("category_s", config.getCategories().toString());
        EventReporter.report(bundle);
    }

    public void reportResponse(AdErrorCode errorCode, int resultCount) {
        if (!this.isAnalyticsEnabled()) {
            return;
        }
        // Example: built at 1000 ms and called at 1450 ms, this sends 450.
        long elapsed = System.currentTimeMillis() - this.startTime;
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_response");
        bundle.putString("type_s", "am");
        bundle.putString("trigger_s", this.strategy.getTrigger());
        bundle.putString("action_s", this.strategy.getAction());
        bundle.putString("category_s", this.strategy.getCategories().toString());
        bundle.putLong("to_position_y_l", elapsed);
        // The booleans are sent as the ints 1 or 0.
        bundle.putInt("from_position_x_l", this.fromPositionX ? 1 : 0);
        bundle.putInt("from_position_y_l", this.fromPositionY ? 1 : 0);
        bundle.putInt("to_position_x_l", resultCount);
        bundle.putString("from_source_s", this.fromSource);
        // A null errorCode throws here, after the flag check has passed.
        bundle.putString("package_s", errorCode.code);
        EventReporter.report(bundle);
    }

    public void reportNetError(StrategyConfig config) {
        if (!this.isAnalyticsEnabled()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_net_error");
        bundle.putString("type_s", "am");
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        bundle.putString("category_s", config.getCategories().toString());
        EventReporter.report(bundle);
    }

    public void reportWait(StrategyConfig config) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "strategy_wait");
        bundle.putString("type_s", "am");
        bundle.putString("trigger_s", config.getTrigger());
        bundle.putString("action_s", config.getAction());
        bundle.putString("category_s", config.getCategories().toString());
        EventReporter.report(bundle);
    }
}
