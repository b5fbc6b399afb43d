package com.garrilia.story.permission;

/**
 * One entry of the permission dialog: the permissions asked for together, whether the app cannot
 * go on without them, and the colours and icon the entry is drawn with.
 */
public class PermissionItem {
    public String[] permissions;
    public boolean required;
    public int titleColor;
    public int titleBackgroundColor;
    public int buttonColor;
    public int buttonTextColor;
    public int iconColor;
    public int descColor;
    public int iconRes;
}
