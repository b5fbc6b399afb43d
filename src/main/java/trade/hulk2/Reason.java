/*
 * Failure reason made of a code and a message. It has predefined constants with codes 10000 to
 * 10005 and factories for display failures (10005) and third-party failures (10006) with detail
 * supplied by the caller. Equality and hashing use both the code and the message, so a reason
 * built by a factory equals a constant with the same code only if the messages also match.
 */
package trade.hulk2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Reason {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    /**
     * The only constant exposed as a public field; the others are reached through the static
     * getters or the companion.
     */
    public static final Reason ACTIVITY_FINISHING = new Reason(10000, "Activity is Finishing.");
    private static final Reason UNKNOWN_REASON = new Reason(10001, "未知原因");
    private static final Reason NO_AD_AVAILABLE = new Reason(10002, "没有可用的广告");
    private static final Reason PLAY_REWARD_FAILED = new Reason(10003, "播放激励视频失败");
    private static final Reason AD_DESTROYED = new Reason(10004, "广告已经销毁");
    private static final Reason GDT_DISPLAY_FAILED = new Reason(10005, "GDT广告展示失败：4004");
    /**
     * Not checked in the constructor, so it may be null; hashCode treats null as 0.
     */
    private final int code;
    private final String message;

    public Reason(int code2, String message2) {
        this.code = code2;
        this.message = message2;
    }

    public static final Reason getUnknownReason() {
        return UNKNOWN_REASON;
    }

    public static final Reason getNoAdAvailable() {
        return NO_AD_AVAILABLE;
    }

    public static final Reason getAdDestroyed() {
        return AD_DESTROYED;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Reason)) {
            return false;
        }
        Reason reason = (Reason) other;
        if (this.code != reason.code) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, reason.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // For example, code 10002 with a null message hashes to 10002*31 = 310062.
        return (Integer.hashCode(this.code) * 31) + (this.message == null ? 0 : this.message.hashCode());
    }

    @Override
    public String toString() {
        return "Reason(code=" + this.code + ", message=" + this.message + ')';
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final trade.hulk2.Reason getUnknownReason() {
            return Reason.getUnknownReason();
        }

        public final trade.hulk2.Reason getNoAdAvailable() {
            return Reason.getNoAdAvailable();
        }

        public final trade.hulk2.Reason getAdDestroyed() {
            return Reason.getAdDestroyed();
        }

        public final trade.hulk2.Reason createDisplayFailure(String detail) {
            Intrinsics.checkNotNullParameter(detail, "detail");
            // Uses the same code 10005 as the display-failure constant but with the caller's
            // detail, so it is unequal to that constant unless the detail matches its message.
            return new trade.hulk2.Reason(10005, detail);
        }

        public final trade.hulk2.Reason createThirdPartyFailure(String detail) {
            Intrinsics.checkNotNullParameter(detail, "detail");
            // No constant uses 10006, so this code only ever comes from this factory.
            return new trade.hulk2.Reason(10006, detail);
        }
    }
}
