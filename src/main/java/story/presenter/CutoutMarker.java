/*
 * Empty marker interface with no members.
 */
package story.presenter;

public interface CutoutMarker {
}
