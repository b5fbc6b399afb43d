/*
 * Declares an empty interface whose implementing types carry no required methods.
 */
package story.presenter;

public interface UploadMarker {
}
