/*
 * An immutable value that pairs a fragment with an icon resource id and an optional drawable.
 * Equality, hashing and toString cover all three fields, so two instances built from equal values
 * match.
 */
package com.garrilia.story.adapter;

import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.Intrinsics;
public final class HomeTabData {
    private final Fragment fragment;
    private final int icon;
    private final Drawable iconDrawable;

    public HomeTabData(Fragment fragment, int icon, Drawable drawable) {
        this.fragment = fragment;
        this.icon = icon;
        this.iconDrawable = drawable;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final Drawable getIconDrawable() {
        return this.iconDrawable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HomeTabData)) {
            return false;
        }
        HomeTabData other = (HomeTabData) o;
        // Intrinsics.areEqual is a null-safe equals, so two null fields count as equal here. The
        // drawable is compared the same way below.
        if (!Intrinsics.areEqual(this.fragment, other.fragment)) {
            return false;
        }
        if (this.icon != other.icon) {
            return false;
        }
        if (!Intrinsics.areEqual(this.iconDrawable, other.iconDrawable)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The fields are combined with the usual factor of 31, and a null drawable adds 0. For
        // example, a fragment hash of 10, icon 2 and no drawable give (10*31+2)*31 = 9672.
        int result = (this.fragment.hashCode() * 31 + this.icon) * 31;
        Drawable drawable = this.iconDrawable;
        return result + (drawable == null ? 0 : drawable.hashCode());
    }

    @Override
    public String toString() {
        return "HomePageData(fragment=" + this.fragment + ", icon=" + this.icon + ", iconDrawable=" + this.iconDrawable + ")";
    }
}
