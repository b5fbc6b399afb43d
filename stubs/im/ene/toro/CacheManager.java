/*
 * Stand-in for Toro's CacheManager (not served): maps a player's order to the key under which the
 * Container keeps its playback position. DEFAULT uses the order itself.
 */
package im.ene.toro;

public interface CacheManager {
    CacheManager DEFAULT = new CacheManager() {
        @Override
        public Object getKeyForOrder(int order) {
            return order;
        }

        @Override
        public Integer getOrderForKey(Object key) {
            return key instanceof Integer ? (Integer) key : null;
        }
    };

    Object getKeyForOrder(int order);

    Integer getOrderForKey(Object key);
}
