/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.view.ViewGroup;

/** The app's layout for an interstitial and the ids of its parts, with the close button. */
public class InterstitialViewBinder extends NativeViewBinder {
    public final int closeViewId;

    InterstitialViewBinder(Builder builder) {
        super(builder);
        closeViewId = builder.closeViewId;
    }

    public static class Builder extends NativeViewBinder.Builder {
        int closeViewId;

        public Builder(ViewGroup layout) {
            super(layout);
        }

        @Override
        public Builder titleId(int id) {
            super.titleId(id);
            return this;
        }

        @Override
        public Builder textId(int id) {
            super.textId(id);
            return this;
        }

        @Override
        public Builder iconImageId(int id) {
            super.iconImageId(id);
            return this;
        }

        @Override
        public Builder mainImageId(int id) {
            super.mainImageId(id);
            return this;
        }

        @Override
        public Builder callToActionId(int id) {
            super.callToActionId(id);
            return this;
        }

        @Override
        public Builder adChoiceContainerId(int id) {
            super.adChoiceContainerId(id);
            return this;
        }

        public Builder closeViewId(int id) {
            closeViewId = id;
            return this;
        }

        @Override
        public InterstitialViewBinder build() {
            return new InterstitialViewBinder(this);
        }
    }
}
