/*
 * Stand-in for the maker's Hulk mediation open API (org.lorvaria.mediation.openapi, not served):
 * a small working replacement that loads an ad position through the app's network adapters
 * (BaseCustomNetWork) tier by tier and hands the app the winning ad.
 */
package org.lorvaria.mediation.openapi;

import android.view.ViewGroup;

/** The app's layout for a native ad and the ids of its parts (0: the layout has no such part). */
public class NativeViewBinder {
    public final ViewGroup layout;
    public final int titleId;
    public final int textId;
    public final int iconImageId;
    public final int mainImageId;
    public final int callToActionId;
    public final int adChoiceContainerId;

    NativeViewBinder(Builder builder) {
        layout = builder.layout;
        titleId = builder.titleId;
        textId = builder.textId;
        iconImageId = builder.iconImageId;
        mainImageId = builder.mainImageId;
        callToActionId = builder.callToActionId;
        adChoiceContainerId = builder.adChoiceContainerId;
    }

    public static class Builder {
        final ViewGroup layout;
        int titleId;
        int textId;
        int iconImageId;
        int mainImageId;
        int callToActionId;
        int adChoiceContainerId;

        public Builder(ViewGroup layout) {
            this.layout = layout;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder textId(int id) {
            textId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            iconImageId = id;
            return this;
        }

        public Builder mainImageId(int id) {
            mainImageId = id;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder adChoiceContainerId(int id) {
            adChoiceContainerId = id;
            return this;
        }

        public NativeViewBinder build() {
            return new NativeViewBinder(this);
        }
    }
}
