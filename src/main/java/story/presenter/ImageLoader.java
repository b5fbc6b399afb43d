package story.presenter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载接口
 *
 */
public interface ImageLoader {

  /**
   * 加载图片
   */
  void loadImage(
      Context context,
      int resizing,
      Drawable placeholder,
      ImageView target,
      Uri item);

  /**
   * 加载缩略图
   */
  void loadThumbnail(
      Context context,
      int resizing,
      Drawable placeholder,
      ImageView target,
      Uri item);
}
