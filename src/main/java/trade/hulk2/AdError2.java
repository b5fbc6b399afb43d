/*
 * Immutable value that pairs a required AdErrorCode with an optional ThirdPartyError; equality,
 * hashing and text are all built from both parts.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

public final class AdError2 {

    private final AdErrorCode hulkError;
    private final ThirdPartyError thirdPartyError;

    public AdError2(AdErrorCode hulkError, ThirdPartyError thirdPartyError) {
        Intrinsics.checkNotNullParameter(hulkError, "hulkError");
        this.hulkError = hulkError;
        this.thirdPartyError = thirdPartyError;
    }

    public final AdErrorCode getHulkError() {
        return this.hulkError;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AdError2)) {
            return false;
        } else {
            AdError2 otherError = (AdError2) other;
            // Enum constants are singletons, so comparing them by identity is enough.
            if (this.hulkError != otherError.hulkError) {
                return false;
            } else {
                return Intrinsics.areEqual(this.thirdPartyError, otherError.thirdPartyError);
            }
        }
    }

    public int hashCode() {
        // Standard multiplier-31 combination, where a null third-party part adds 0. Example: two
        // errors with the same code and no third-party error hash alike and are equal.
        int result = this.hulkError.hashCode() * 31;
        ThirdPartyError error = this.thirdPartyError;
        return result + (error == null ? 0 : error.hashCode());
    }

    public String toString() {
        return "Error(hulkError=" + this.hulkError + ", thirdPartyError=" + this.thirdPartyError + ")";
    }
}
