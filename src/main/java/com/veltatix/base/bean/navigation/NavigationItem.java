package com.veltatix.base.bean.navigation;

import com.veltatix.third.adpater.BaseMultiItemQuickAdapter;

/**
 * An entry of a navigation bar: type 0 is an icon with a title, type 1 a sized text tab. The
 * title is the string resource titleId when positive, else title.
 */
public class NavigationItem implements BaseMultiItemQuickAdapter.MultiItemEntity {
    private final int itemType;
    private final int titleId;
    private final String title;
    private final int iconId;
    private final boolean enabled;
    private final int width;
    private final int height;

    public NavigationItem(int itemType, int titleId, String title, int iconId, boolean enabled, int width, int height) {
        this.itemType = itemType;
        this.titleId = titleId;
        this.title = title;
        this.iconId = iconId;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
