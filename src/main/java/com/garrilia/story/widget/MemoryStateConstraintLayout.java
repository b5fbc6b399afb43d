/*
 * Inflates a layout into itself and switches which child views are visible according to the
 * StateType passed to setState. The two ViewStubs are looked up lazily and cached in fields the
 * first time a state needs them, because making a stub visible inflates it and removes it from the
 * hierarchy, after which findViewById would no longer find it. The allow-permission view forwards
 * clicks to a Kotlin function held in a field, and the layout starts in NONE with everything it
 * manages hidden.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
public final class MemoryStateConstraintLayout extends ConstraintLayout {

    /**
     * Last state given to setState; the constructor sets it to NONE before inflating.
     */
    private StateType pageState;
    /**
     * Called with no arguments when the allow-permission view is clicked; may be null, in which
     * case the click does nothing.
     */
    private Function0<Unit> allowPermissionOnclickListener;
    /**
     * Null until PERMISSION first shows it; after inflation, setVisibility on the stub still
     * applies to the view it inflated, so LOADING and NONE can hide it.
     */
    private ViewStub permissionStub;
    private ViewStub emptyStub;

    /**
     * Default-argument bridge: bit 2 of mask replaces attrs with null and bit 4 replaces
     * defStyleAttr with 0, while context passes through unchanged.
     */
    public MemoryStateConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void setState(StateType state) {
        Intrinsics.checkNotNullParameter(state, "state");
        this.pageState = state;
        View root = this;
        // Either container may be missing from the layout, so each use below is null-checked.
        View flLoadSuccessContainer = root.findViewById(cn.prime.story.android.R.id.aj2);
        View rlCreateMemoryContainer = root.findViewById(cn.prime.story.android.R.id.aj4);
        switch (state) {
            case PERMISSION:
                if (this.permissionStub == null) {
                    this.permissionStub = (ViewStub) root.findViewById(com.garrilia.story.android.R.id.view_memory_permission);
                }
                this.permissionStub.setVisibility(View.VISIBLE);
                // Set again on each PERMISSION call, replacing the previous listener; the callback
                // field is read at click time, so it can be changed after this.
                root.findViewById(cn.prime.story.android.R.id.aei).setOnClickListener((v) -> onAllowPermissionClick(this, v));
                if (flLoadSuccessContainer != null) {
                    // PERMISSION hides only aj2, and EMPTY hides only aj4.
                    ViewExtensionsKt.setVisibilityIfChanged(flLoadSuccessContainer, View.GONE);
                }

                CircleProgressBar loadingBar = (CircleProgressBar) root.findViewById(com.garrilia.story.android.R.id.view_memory_loading);
                // Unlike the containers, the loading bar is required: if it is missing, this fails
                // with an exception.
                Intrinsics.checkNotNullExpressionValue(loadingBar, "view_memory_loading");
                ViewExtensionsKt.setVisibilityIfChanged((View) loadingBar, View.GONE);
                break;
            case EMPTY:
                if (this.emptyStub == null) {
                    this.emptyStub = (ViewStub) root.findViewById(com.garrilia.story.android.R.id.view_memory_empty);
                }
                this.emptyStub.setVisibility(View.VISIBLE);
                if (rlCreateMemoryContainer != null) {
                    ViewExtensionsKt.setVisibilityIfChanged(rlCreateMemoryContainer, View.GONE);
                }

                loadingBar = (CircleProgressBar) root.findViewById(com.garrilia.story.android.R.id.view_memory_loading);
                Intrinsics.checkNotNullExpressionValue(loadingBar, "view_memory_loading");
                ViewExtensionsKt.setVisibilityIfChanged((View) loadingBar, View.GONE);
                break;
            case LOADING:
                if (flLoadSuccessContainer != null) {
                    ViewExtensionsKt.setVisibilityIfChanged(flLoadSuccessContainer, View.GONE);
                }

                if (rlCreateMemoryContainer != null) {
                    ViewExtensionsKt.setVisibilityIfChanged(rlCreateMemoryContainer, View.GONE);
                }

                // A stub that was never shown is still null, and skipping it leaves it uninflated.
                if (this.permissionStub != null) {
                    this.permissionStub.setVisibility(View.GONE);
                }

                if (this.emptyStub != null) {
                    this.emptyStub.setVisibility(View.GONE);
                }

                loadingBar = (CircleProgressBar) root.findViewById(com.garrilia.story.android.R.id.view_memory_loading);
                Intrinsics.checkNotNullExpressionValue(loadingBar, "view_memory_loading");
                ViewExtensionsKt.setVisibilityIfChanged((View) loadingBar, View.VISIBLE);
                break;
            // Hides everything this method manages; in every state, setState only ever hides the
            // two containers.
            case NONE:
                if (flLoadSuccessContainer != null) {
                    ViewExtensionsKt.setVisibilityIfChanged(flLoadSuccessContainer, View.GONE);
                }

                if (rlCreateMemoryContainer != null) {
                    ViewExtensionsKt.setVisibilityIfChanged(rlCreateMemoryContainer, View.GONE);
                }

                if (this.permissionStub != null) {
                    this.permissionStub.setVisibility(View.GONE);
                }

                if (this.emptyStub != null) {
                    this.emptyStub.setVisibility(View.GONE);
                }

                loadingBar = (CircleProgressBar) root.findViewById(com.garrilia.story.android.R.id.view_memory_loading);
                Intrinsics.checkNotNullExpressionValue(loadingBar, "view_memory_loading");
                ViewExtensionsKt.setVisibilityIfChanged((View) loadingBar, View.GONE);
                break;
            default:
                break;
        }

    }

    public final Function0<Unit> getAllowPermissionOnclickListener() {
        return this.allowPermissionOnclickListener;
    }

    public final void setAllowPermissionOnclickListener(Function0<Unit> listener) {
        this.allowPermissionOnclickListener = listener;
    }

    public final StateType getPageState() {
        return this.pageState;
    }

    public MemoryStateConstraintLayout(Context context, AttributeSet attrs) {
        // Mask 4 makes the bridge pass defStyleAttr 0.
        this(context, attrs, 0, 4, null);
    }

    public MemoryStateConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pageState = StateType.NONE;
        Intrinsics.checkNotNullParameter(context, "context");
        // Children must be inflated before setState, which finds them by id.
        LayoutInflater.from(context).inflate(cn.prime.story.android.R.layout.gn, (ViewGroup) this);
        this.setState(StateType.NONE);
    }

    private static final void onAllowPermissionClick(MemoryStateConstraintLayout layout, View it) {
        Intrinsics.checkNotNullParameter(layout, "this$0");
        Function0<Unit> listener = layout.getAllowPermissionOnclickListener();
        if (listener != null) {
            listener.invoke();
        }

    }
}
