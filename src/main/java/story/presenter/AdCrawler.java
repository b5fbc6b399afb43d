package story.presenter;

import com.google.common.base.Optional;

import java.lang.reflect.Field;

/**
 * Reads advertiser details (title, urls, package ...) out of a loaded network ad for reporting.
 * Subclasses know one network's ad class; the ad itself comes from an AdSource at crawl time.
 */
public abstract class AdCrawler<T> {
    private final AdSource<T> source;

    public AdCrawler(AdSource<T> source) {
        this.source = source;
    }

    protected abstract Optional<? extends ThirdPartyLibrary> thirdPartyLibrary();

    protected abstract Optional<AdInfo> crawl(T loadedAd) throws CrawlException;

    /** The details of the ad the source holds now, with the network SDK's name and version; absent when anything is missing. */
    public final Optional<AdInfo> crawl() {
        Optional<T> ad = source.provideRawData();
        if (!ad.isPresent()) {
            return Optional.absent();
        }
        try {
            Optional<AdInfo> info = crawl(ad.get());
            Optional<? extends ThirdPartyLibrary> library = thirdPartyLibrary();
            if (info.isPresent() && library.isPresent()) {
                info.get().sdkName = library.get().name;
                info.get().sdkVersion = library.get().version;
                info.get().sdkBuildInfo = library.get().buildInfo;
                info.get().sdkPluginVersion = library.get().pluginVersion;
            }
            return info;
        } catch (CrawlException | RuntimeException e) {
            return Optional.absent();
        }
    }

    /** The value of a (private) field declared by {@code owner}, when it holds a {@code type}. */
    protected static <F> Optional<F> getDeclaredFieldInstance(Class<?> owner, Object instance, String name, Class<F> type) {
        if (owner == null || instance == null) {
            return Optional.absent();
        }
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(instance);
            return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.absent();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Optional.absent();
        }
    }

    protected static Optional<Class<?>> superclassOf(Class<?> type) {
        return type == null ? Optional.absent() : Optional.fromNullable(type.getSuperclass());
    }

    /** The network SDK a crawler reads. */
    public static class ThirdPartyLibrary {
        String name;
        String version;
        String buildInfo;
        String pluginVersion;

        public void setName(String name) {
            this.name = name;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setBuildInfo(String buildInfo) {
            this.buildInfo = buildInfo;
        }

        /** the same as setVersion */
        public void setSdkVersion(String version) {
            setVersion(version);
        }

        /** the version of the SDK's plugin, where it has one */
        public void setPluginVersion(String pluginVersion) {
            this.pluginVersion = pluginVersion;
        }
    }

    /** The same details under the name the Kwad crawlers use. */
    public static class LibraryInfo extends ThirdPartyLibrary {
    }
}
