/*
 * Stand-in for the Android Support Library class of the same name (not served: SmartRefreshLayout 2.0.x
 * was built against it and is normally jetified). It is the AndroidX class under the old name.
 */
package android.support.v4.view;

public interface NestedScrollingChild extends androidx.core.view.NestedScrollingChild {
}
