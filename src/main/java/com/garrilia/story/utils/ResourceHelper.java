/*
 * Resolves filter and transition names to resource paths stored in the database. registerFilters
 * installs callbacks in FilterManager and CustomTransitionHelper that look names up through
 * queryResourcePath. unregisterFilters releases both helpers.
 */
package com.garrilia.story.utils;

import android.content.Context;

import com.garrilia.story.bean.ResourceData;
import com.garrilia.story.database.StoryDatabase;
import com.garrilia.story.transition.CustomTransitionHelper;
import com.garrilia.story.transition.NameResolver;

import org.uma.ContextHolder;

import story.presenter.FilterManager;
import kotlin.jvm.internal.Intrinsics;
import story.presenter.StringConverter;

// 从数据库中读取滤镜 / 转场资源路径。
public final class ResourceHelper {
    /**
     * 从数据库获取资源路径
     *
     * @param title 资源标题
     * @param type  资源类型，3：滤镜，4：转场
     * @return 资源路径
     */
    public static final String getResourcePath(String title, long type){
        return queryResourcePath(title, type);
    }

    /**
     * 注册滤镜和转场资源的路径解析
     */
    public static final void registerFilters() {
        FilterManager filterManager = FilterManager.INSTANCE;
        // Lookups run on the thread that invokes the callback, with no caching, so each call
        // queries the database again.
        filterManager.setFilterConfig(new StringConverter() {
            @Override
            public String convert(String filterName){
                Intrinsics.checkNotNullParameter(filterName, "filterName");
                return ResourceHelper.getResourcePath(filterName,3L);
            }
        });
        // 设置转场资源的路径解析器
        CustomTransitionHelper.INSTANCE.init(new NameResolver() {
            @Override
            public String resolve(String transitionName){
                Intrinsics.checkNotNullParameter(transitionName, "transitionName");
                return ResourceHelper.getResourcePath(transitionName, 4L);
            }
        });
    }

    /**
     * 清理资源
     */
    public static final void unregisterFilters() {
        FilterManager.INSTANCE.release();
        CustomTransitionHelper.INSTANCE.release();
    }

    /**
     * Returns null when no row matches the title and type, so callers of getResourcePath must
     * handle a missing path.
     */
    private static final String queryResourcePath(String title, long type) {
        StoryDatabase.Companion companion = StoryDatabase.Companion;
        // Takes its context from ContextHolder rather than a parameter, so the resolver callbacks,
        // which receive only a name, can still reach the database.
        Context ctx = ContextHolder.getContext();
        Intrinsics.checkNotNullExpressionValue(ctx, "getContext()");
        ResourceData res = companion.getDatabase(ctx).getStoryDao().getByNameAndType(title, type);
        return res == null ? null : res.getPath();
    }
}
