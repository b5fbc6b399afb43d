package story.presenter;

import java.util.Objects;

/**
 * CutoutResult类表示切割结果。
 * <p>
 * 属性：
 * data：CutoutData类型的数据对象。
 * error：CutoutError类型的错误对象。
 * 方法：
 * equals：如果其他对象为CutoutResult类型，并且数据和错误对象相等，则返回true。
 * hashCode：返回由数据和错误对象的哈希计算出的值。
 * toString：返回CutoutResult对象的数据和错误对象的字符串表示形式。
 *
 * @property data             CutoutData类型的数据对象
 * @property error            CutoutError类型的错误对象
 */
public final class CutoutResult {
    private final CutoutData data;
    private final CutoutError error;

    public CutoutData getData() {
        return this.data;
    }

    /**
     * CutoutResult class for managing result data.
     *
     * @param data  The data for the result.
     * @param error The error object.
     */
    public CutoutResult(CutoutData data, CutoutError error) {
        this.data = data;
        this.error = error;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param other the reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof CutoutResult)) {
            return false;
        } else {
            CutoutResult result = (CutoutResult) other;
            if (!Objects.equals(data, result.data)) {
                return false;
            }
            return Objects.equals(error, result.error);
        }
    }

    /**
     * Returns a hash code for this object.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        int i = ((data == null ? 0 : data.hashCode()) * 31 + (error != null ? error.hashCode() : 0));
        return i;
    }

    /**
     * Returns a string representation of this object.
     *
     * @return a string representation of the object.
     */
    @Override
    public String toString() {
        return "CutoutResult(data=" + data + ", error=" + error + ")";
    }
}
