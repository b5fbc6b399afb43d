package story.presenter;

import com.garrilia.story.bean.CropMedia;

public interface CropCallback {
    void onCropped(String str, CropMedia cropMedia);
}
