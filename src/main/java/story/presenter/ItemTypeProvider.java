/*
 * Contract for objects that report their own integer item type.
 */
package story.presenter;

public interface ItemTypeProvider {
    int getItemType();
}
