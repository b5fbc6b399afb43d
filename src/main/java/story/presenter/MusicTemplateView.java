/*
 * View callbacks for one music template at a list position, reporting it downloaded, failed with a
 * throwable, or selected.
 */
package story.presenter;

import com.garrilia.story.bean.MusicTemplate;

public interface MusicTemplateView extends ContextProvider {

    void onTemplateDownloaded(MusicTemplate template, int position);

    void onTemplateFailed(Throwable throwable, MusicTemplate template, int position);

    void onTemplateSelected(MusicTemplate template, int position);
}
