/*
 * Stand-in for Toro's exoplayer Config (not served): the settings shared by the preview players.
 */
package im.ene.toro.exoplayer;

import android.content.Context;

/**
 * Holds only the context, media source builder and an untyped cache, whereas Toro's Config carries
 * bitrate, load-control and DRM settings.
 */
public final class Config {
    final Context context;
    final MediaSourceBuilder mediaSourceBuilder;
    final Object cache;

    Config(Context context, MediaSourceBuilder mediaSourceBuilder, Object cache) {
        this.context = context;
        this.mediaSourceBuilder = mediaSourceBuilder;
        this.cache = cache;
    }

    public static final class Builder {
        private final Context context;
        private MediaSourceBuilder mediaSourceBuilder = MediaSourceBuilder.DEFAULT;
        private Object cache;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMediaSourceBuilder(MediaSourceBuilder mediaSourceBuilder) {
            this.mediaSourceBuilder = mediaSourceBuilder;
            return this;
        }

        public Builder setCache(Object cache) {
            this.cache = cache;
            return this;
        }

        public Config build() {
            return new Config(context, mediaSourceBuilder, cache);
        }
    }
}
