/*
 * Renders one still Bitmap through one filter that can be swapped. The constructor makes a
 * BitmapInput the pipeline root. Each applyFilter call unhooks and disposes the previous filter
 * and its RenderContext, connects the new filter between the input and a fresh RenderContext,
 * renders once through SizeHolder and returns the result bitmap. release nulls the fields, so
 * applyFilter must not be called after it.
 */
package story.presenter;

import android.graphics.Bitmap;

import project.android.imageprocessing.FastImageProcessingPipeline;

public class ImageFilterPipeline {
    // 图片处理管道
    private FastImageProcessingPipeline pipeline;
    // 图片输入
    private BitmapInput input;
    private SizeHolder sizeHolder;
    // 当前滤镜每次都替换
    private AdView currentFilter;
    // 渲染内存与过滤器一一对应
    private RenderContext textureInput;

    public ImageFilterPipeline(Bitmap bitmap) {
        pipeline = new FastImageProcessingPipeline();
        input = new BitmapInput(null, bitmap);
        sizeHolder = new SizeHolder(bitmap.getWidth(), bitmap.getHeight());
        pipeline.addRootRenderer(input);
    }

    public Bitmap setFilter(final AdView filter) {
        // Same as applyFilter with null render options.
        return applyFilter(filter, null);
    }

    //把指定过滤器穿过渲染环境施加到图片上，并返回效果图片的bitmap
    public Bitmap applyFilter(AdView filter, RenderContext.Options option) {
        // There is nothing to unhook on the first call. On later calls rendering is paused while
        // the old filter is removed from both sides, and the old filter goes to the pipeline to be
        // destroyed.
        if (currentFilter != null) {
            pipeline.pauseRendering();
            // 把旧滤镜从图片输入和渲染输出上断开
            input.removeTarget(currentFilter);
            currentFilter.removeTarget(textureInput);
            textureInput.destroy();
            pipeline.addFilterToDestroy(currentFilter);
        }
        currentFilter = filter;
        // A new RenderContext is made on every call, so each filter gets its own output and the
        // previous one has already been destroyed.
        textureInput = new RenderContext(option);
        currentFilter.addTarget(textureInput);
        input.addTarget(currentFilter);
        pipeline.startRendering();
        // The render runs synchronously here, so the bitmap read on the next line reflects this
        // filter.
        sizeHolder.setPipeline(pipeline);
        sizeHolder.render();
        return textureInput.getBitmap();
    }

    public void release() {
        // Each resource is checked for null and then nulled, so calling release twice does nothing
        // the second time.
        if (pipeline != null) {
            pipeline.removeRootRenderer(input);
            pipeline = null;
        }
        if (sizeHolder != null) {
            sizeHolder.destroy();
            sizeHolder = null;
        }
        if (input != null) {
            input.destroy();
            input = null;
        }
        if (textureInput != null) {
            textureInput.destroy();
            textureInput = null;
        }
    }
}
