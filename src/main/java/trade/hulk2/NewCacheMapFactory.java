package trade.hulk2;

import java.util.HashMap;

import story.presenter.cdj;
import story.presenter.cet;

/**
 * Supplies the empty HashMap that AdCache builds its cache map from on first use.
 */
final class NewCacheMapFactory extends cet implements cdj {
    public static final NewCacheMapFactory INSTANCE = new NewCacheMapFactory();

    public final HashMap<WrappedValue, AbstractCacheableAd> createCacheMap() {
        return new HashMap<>();
    }

    public Object invoke() {
        return this.createCacheMap();
    }

    NewCacheMapFactory() {
        super(0);
    }
}
