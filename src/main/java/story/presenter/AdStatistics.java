package story.presenter;

import com.google.common.base.Optional;

/** Running statistics over the ads shown (for example revenue per position pool). */
public final class AdStatistics {
    private AdStatistics() {
    }

    /** something that happened at an ad position, with a value (a price) */
    public interface Event {
        String getPositionId();

        Number getValue();
    }

    /** an ad was shown at a position for a price */
    public static final class DisplayedAd implements Event {
        private final String positionId;
        private final int price;

        public DisplayedAd(String positionId, int price) {
            this.positionId = positionId;
            this.price = price;
        }

        @Override
        public String getPositionId() {
            return positionId;
        }

        @Override
        public Number getValue() {
            return price;
        }
    }

    /** A statistic of type T that counts the events it applies to. */
    public abstract static class Condition<E extends Event, T> {
        protected abstract boolean isApplicable(E event);

        protected abstract Optional<T> update(E event);

        /** the statistic after this shown ad, or absent when the ad does not count for it */
        public final Optional<T> statisticsWhenAdDisplayed(E event) {
            return isApplicable(event) ? update(event) : Optional.absent();
        }
    }
}
