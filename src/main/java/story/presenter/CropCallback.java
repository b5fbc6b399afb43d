/*
 * Callback invoked with the saved file path and the cropped media once a crop finishes.
 */
package story.presenter;

import com.garrilia.story.bean.CropMedia;

public interface CropCallback {
    void onCropped(String savePath, CropMedia cropMedia);
}
