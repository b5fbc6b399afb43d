/*
 * Collects optional display fields for a show analytics event and turns them into a bundle under a
 * fixed event name and ID. Setters store values and return this for chaining. buildParams writes
 * only non-empty strings and non-null integers.
 */
package story.presenter;

import android.os.Bundle;

import com.google.common.base.Strings;

public class ShowEventBuilder extends AnalyticsEventBuilder {


    /**
     * Every field starts null, which keeps its key out of the bundle.
     */
    private String flag;
    private String text;
    private String fromSource;
    private String type;
    private String name;
    private String animation;
    private String container;
    private String style;
    private Integer duration;
    private Integer interval;

    public ShowEventBuilder() {
    }

    /**
     * Setters overwrite earlier values; passing null or "" drops the field.
     */
    public ShowEventBuilder setFlag(String flag) {
        this.flag = flag;
        return this;
    }

    public ShowEventBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public ShowEventBuilder setFromSource(String fromSource) {
        this.fromSource = fromSource;
        return this;
    }

    public ShowEventBuilder setType(String type) {
        this.type = type;
        return this;
    }

    public ShowEventBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ShowEventBuilder setAnimation(String animation) {
        this.animation = animation;
        return this;
    }

    public ShowEventBuilder setContainer(String container) {
        this.container = container;
        return this;
    }

    public ShowEventBuilder setStyle(String style) {
        this.style = style;
        return this;
    }

    /**
     * A null duration drops the key, while 0 is still written as "duration_l".
     */
    public ShowEventBuilder setDuration(Integer duration) {
        this.duration = duration;
        return this;
    }

    public ShowEventBuilder setInterval(Integer interval) {
        this.interval = interval;
        return this;
    }

    /**
     * Creates a fresh bundle each call. Example: setType("banner").setDuration(3) yields
     * type_s="banner" and duration_l=3 only.
     */
    @Override
    public Bundle buildParams() {
        final Bundle params = new Bundle();

        if (!Strings.isNullOrEmpty(flag)) {
            params.putString("flag_s", flag);
        }

        if (!Strings.isNullOrEmpty(text)) {
            params.putString("text_s", text);
        }

        if (!Strings.isNullOrEmpty(fromSource)) {
            params.putString("from_source_s", fromSource);
        }

        if (!Strings.isNullOrEmpty(type)) {
            params.putString("type_s", type);
        }

        if (!Strings.isNullOrEmpty(name)) {
            params.putString("name_s", name);
        }

        if (!Strings.isNullOrEmpty(animation)) {
            params.putString("animation_s", animation);
        }

        if (!Strings.isNullOrEmpty(container)) {
            params.putString("container_s", container);
        }

        if (!Strings.isNullOrEmpty(style)) {
            params.putString("style_s", style);
        }

        // Integer fields use putInt under "_l" keys and are skipped only when null.
        if (duration != null) {
            params.putInt("duration_l", duration);
        }

        if (interval != null) {
            params.putInt("interval_l", interval);
        }

        return params;
    }

    @Override
    public String getEventName() {
        return "XALEX_SHOW";
    }

    @Override
    public int getEventId() {
        // The ID under which AnalyticsEvent.send logs this bundle.
        return 67240565;
    }
}
