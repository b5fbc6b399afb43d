/*
 * Declares ClipBase as a subclass of BaseAnimation that adds no members of its own.
 */
package story.presenter;

public class ClipBase extends BaseAnimation {
}
