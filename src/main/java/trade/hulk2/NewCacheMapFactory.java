/*
 * Function0 that the lazy initializer in AdCache calls to create the empty HashMap of cached ad
 * holders; INSTANCE is the one shared factory.
 */
package trade.hulk2;

import java.util.HashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NewCacheMapFactory extends Lambda implements Function0 {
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
