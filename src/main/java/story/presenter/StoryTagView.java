/*
 * View contract to check, show, add, remove and replace a list of tags.
 */
package story.presenter;

import java.util.List;

public interface StoryTagView extends ContextProvider {

    boolean hasTags();

    void removeTags(List<String> tags);

    void showTags(List<? extends Object> tags);

    void addTags(List<String> tags);

    void setTags(List<String> tags);
}
