/*
 * Pair of an optional code and an optional message, with null-aware equality, hashing and text
 * form.
 */
package trade.hulk2;

import kotlin.jvm.internal.Intrinsics;

public final class ThirdPartyError {
    private final String code;
    private final String message;

    /**
     * Neither argument is checked, so both may be null.
     */
    public ThirdPartyError(String code2, String message2) {
        this.code = code2;
        this.message = message2;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ThirdPartyError)) {
            return false;
        }
        ThirdPartyError thirdPartyError = (ThirdPartyError) other;
        // Intrinsics.areEqual treats two nulls as equal, so two errors with all fields null
        // compare equal.
        if (!Intrinsics.areEqual(this.code, thirdPartyError.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, thirdPartyError.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0; for example, an error with both fields null hashes to 0.
        return ((this.code == null ? 0 : this.code.hashCode()) * 31) + (this.message != null ? this.message.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "ThirdPartyError(code=" + this.code + ", message=" + this.message + ')';
    }
}
