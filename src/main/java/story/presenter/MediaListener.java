/*
 * Extends Presenter2 with loading, deleting and updating of DraftEditData, the last two addressed
 * by list position.
 */
package story.presenter;

public interface MediaListener<V> extends Presenter2<V> {
    void loadDraftEditData();

    void deleteDraftEditData(int position, DraftEditData data);

    void updateDraftEditData(int position, DraftEditData data);
}
