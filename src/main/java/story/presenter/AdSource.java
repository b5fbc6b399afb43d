package story.presenter;

import com.google.common.base.Optional;

/** Hands a crawler the loaded network ad, or absent once the ad is gone. */
public interface AdSource<T> {
    Optional<T> provideRawData();
}
