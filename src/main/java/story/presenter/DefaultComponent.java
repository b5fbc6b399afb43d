/*
 * Component implementation with no members of its own.
 */
package story.presenter;

public class DefaultComponent implements Component {
}
