/*
 * Single-method interface that turns one string into another through convert.
 */
package story.presenter;

public interface StringConverter {
    String convert(String originStr);
}
