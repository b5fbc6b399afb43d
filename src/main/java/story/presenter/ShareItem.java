/*
 * Declares a labelled share entry that merges items from a source list into a target list.
 */
package story.presenter;

import java.util.List;

public interface ShareItem {
    void mergeInto(List<ShareItem> sourceItems, List<ShareItem> targetItems);

    String getLabel();
}
