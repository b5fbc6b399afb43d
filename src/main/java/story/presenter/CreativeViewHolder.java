package story.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of the app's layout that a native ad fills: found by the ids of the app's view binder.
 * Adapters name the parts differently, so the root is also {@code container}, the text view also
 * {@code descriptionView}, and so on; both names hold the same view.
 */
public class CreativeViewHolder {
    public final ViewGroup rootView;
    public final ViewGroup container;
    public final TextView titleView;
    public final TextView textView;
    public final TextView descriptionView;
    public final ImageView iconImageView;
    public final ImageView iconView;
    public final View callToActionView;
    public final View actionView;
    public final ViewGroup mediaLayout;
    public final ViewGroup adLogoLayout;
    public final ViewGroup logoLayout;
    /** whether the media fills the root's height */
    public final boolean fillParent;
    public final boolean fillHeight;

    public CreativeViewHolder(ViewGroup rootView, TextView titleView, TextView textView, ImageView iconImageView,
                              View callToActionView, ViewGroup mediaLayout, ViewGroup adLogoLayout, boolean fillParent) {
        this.rootView = rootView;
        this.container = rootView;
        this.titleView = titleView;
        this.textView = textView;
        this.descriptionView = textView;
        this.iconImageView = iconImageView;
        this.iconView = iconImageView;
        this.callToActionView = callToActionView;
        this.actionView = callToActionView;
        this.mediaLayout = mediaLayout;
        this.adLogoLayout = adLogoLayout;
        this.logoLayout = adLogoLayout;
        this.fillParent = fillParent;
        this.fillHeight = fillParent;
    }
}
