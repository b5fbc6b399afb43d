package story.presenter;

import android.os.Bundle;

import com.google.common.base.Strings;

public class OperationEventBuilder extends AnalyticsEventBuilder {


    /**
     * Every field starts null, and a null field leaves its key out of the bundle.
     */
    private String action;
    private String category;
    private String fromSource;
    private String fromPosition;
    private Integer fromPositionX;
    private Integer fromPositionY;
    private String container;
    private Integer moduleId;
    private String moduleName;
    private String name;
    private String packageName;
    private String resultCode;
    private String toDestination;
    private String toPosition;
    private Integer toPositionX;
    private Integer toPositionY;
    private String trigger;
    private String type;
    private String url;

    public OperationEventBuilder() {
    }

    /**
     * Setters overwrite earlier values and return this for chaining; passing null or "" removes
     * the field from the bundle.
     */
    public OperationEventBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public OperationEventBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    public OperationEventBuilder setFromSource(String fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public OperationEventBuilder setFromPosition(String fromPosition) {
        this.fromPosition = fromPosition;
        return this;
    }

    public OperationEventBuilder setContainer(String container) {
        this.container = container;
        return this;
    }

    public OperationEventBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public OperationEventBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public OperationEventBuilder setResultCode(String resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public OperationEventBuilder setToDestination(String toDestination) {
        this.toDestination = toDestination;
        return this;
    }

    public OperationEventBuilder setToPosition(String toPosition) {
        this.toPosition = toPosition;
        return this;
    }

    /**
     * A null Integer removes the field; any other value, zero included, is written with putInt.
     */
    public OperationEventBuilder setToPositionX(Integer toPositionX) {
        this.toPositionX = toPositionX;
        return this;
    }

    public OperationEventBuilder setType(String type) {
        this.type = type;
        return this;
    }

    /**
     * Builds a new bundle from the current fields on each call. Example:
     * setName("ad_inventory").setCategory("Trade_Ad") yields only name_s and category_s.
     */
    @Override
    public Bundle buildParams() {
        final Bundle params = new Bundle();

        // Strings.isNullOrEmpty treats "" the same as null, so an empty string never reaches the
        // bundle.
        if (!Strings.isNullOrEmpty(action)) {
            params.putString("action_s", action);
        }

        if (!Strings.isNullOrEmpty(category)) {
            params.putString("category_s", category);
        }

        if (!Strings.isNullOrEmpty(fromSource)) {
            params.putString("from_source_s", fromSource);
        }

        if (!Strings.isNullOrEmpty(fromPosition)) {
            params.putString("from_position_s", fromPosition);
        }

        // Integer fields are skipped only when null; 0 is still written.
        if (fromPositionX != null) {
            params.putInt("from_position_x_l", fromPositionX);
        }

        if (fromPositionY != null) {
            params.putInt("from_position_y_l", fromPositionY);
        }

        if (!Strings.isNullOrEmpty(container)) {
            params.putString("container_s", container);
        }

        if (moduleId != null) {
            params.putInt("module_id_l", moduleId);
        }

        if (!Strings.isNullOrEmpty(moduleName)) {
            params.putString("module_name_s", moduleName);
        }

        if (!Strings.isNullOrEmpty(name)) {
            params.putString("name_s", name);
        }

        if (!Strings.isNullOrEmpty(packageName)) {
            // The package name goes under "package_s".
            params.putString("package_s", packageName);
        }

        if (!Strings.isNullOrEmpty(resultCode)) {
            params.putString("result_code_s", resultCode);
        }

        if (!Strings.isNullOrEmpty(toDestination)) {
            params.putString("to_destination_s", toDestination);
        }

        if (!Strings.isNullOrEmpty(toPosition)) {
            params.putString("to_position_s", toPosition);
        }

        // Integer keys end in "_l" and string keys in "_s".
        if (toPositionX != null) {
            params.putInt("to_position_x_l", toPositionX);
        }

        if (toPositionY != null) {
            params.putInt("to_position_y_l", toPositionY);
        }

        if (!Strings.isNullOrEmpty(trigger)) {
            params.putString("trigger_s", trigger);
        }

        if (!Strings.isNullOrEmpty(type)) {
            params.putString("type_s", type);
        }

        if (!Strings.isNullOrEmpty(url)) {
            params.putString("url_s", url);
        }

        return params;
    }

    @Override
    public String getEventName() {
        // The event name is returned through the wrapper that toTask creates.
        return "XALEX_OPERATION";
    }

    @Override
    public int getEventId() {
        // The ID AnalyticsEvent.send passes to the logger along with the bundle.
        return 67244405;
    }
}
