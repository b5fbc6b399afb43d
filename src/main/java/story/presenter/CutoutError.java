package story.presenter;

import java.util.Objects;

/**
 * `CutoutError` represents an error of the cutout process.
 *
 * @property code    An integer that represents the error code of the cutout error.
 * @property msg     A string that represents the error message of the cutout error.
 */
public final class CutoutError {
    private final int code;
    private final String msg;

    /**
     * This constructor is responsible for the initialization of `CutoutError` object.
     *
     * @param code  An integer that represents the error code of the cutout error.
     * @param msg   A string that represents the error message of the cutout error.
     */
    public CutoutError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Compares this object with the specified object for equality.
     *
     * @param other  an object to be compared with this object for equality.
     * @return  `true` if the specified object is equal to this `CutoutError` object, `false` otherwise.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CutoutError)) {
            return false;
        } else {
            CutoutError error = (CutoutError) other;
            if (code != error.code) {
                return false;
            }
            return Objects.equals(msg, error.msg);
        }
    }

    /**
     * Returns the hash code value for this `CutoutError` object.
     *
     * @return  An integer value representing the hash code value for this `CutoutError` object.
     */
    @Override
    public int hashCode() {
        int i = code * 31 + (msg != null ? msg.hashCode() : 0);
        return i;
    }

    /**
     * Returns a string representation of this `CutoutError` object.
     *
     * @return  A string representation of this `CutoutError` object.
     */
    @Override
    public String toString() {
        return "CutoutError(code=" + code + ", msg=" + msg + ")";
    }
}
