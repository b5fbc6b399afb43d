package story.presenter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of the app's layout that a native ad fills: found by the ids of the app's view binder.
 * Adapters name the parts differently, so the root is also {@code container}, the text view also
 * {@code descriptionView}, and so on; both names start with the same view.
 */
public class CreativeViewHolder {
    public ViewGroup rootView;
    public ViewGroup container;
    public TextView titleView;
    public TextView textView;
    public TextView descriptionView;
    public ImageView iconImageView;
    public ImageView iconView;
    public TextView callToActionView;
    public TextView actionView;
    public ViewGroup mediaLayout;
    public ViewGroup adLogoLayout;
    public ViewGroup logoLayout;
    /** whether the media fills the root's height */
    public boolean fillParent;
    public boolean fillHeight;

    public CreativeViewHolder(ViewGroup rootView, TextView titleView, TextView textView, ImageView iconImageView,
                              TextView callToActionView, ViewGroup mediaLayout, ViewGroup adLogoLayout, boolean fillParent) {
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
