/*
 * Shows a loading or tip dialog on top of BaseDialog. bindView looks up the layout's boxes and
 * then calls refreshContent, which fills them from this object's fields. refreshContent picks
 * text, spinner and icon colours from the theme, and shows either the progress spinner or a tip
 * icon depending on whether tipType is set. It chooses the body background from an explicit
 * resource, a posted BlurView, or a theme drawable. A custom view, when present, replaces the
 * spinner inside the tip box, and nothing happens in refreshContent until bindView has stored a
 * root view.
 */
package story.presenter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vieka.dialog.R;
import com.vieka.dialog.util.BaseDialog;
import com.vieka.dialog.util.DialogSettings;
import com.vieka.dialog.util.view.BlurView;


public class LoadingDialog2 extends BaseDialog {

    /**
     * Called from refreshContent each time the custom view has been placed in the tip box, so it
     * can fire on every refresh, not just once.
     */
    public interface AttachListener {
        void onAttach(LoadingDialog2 dialog, View customView);
    }

    /**
     * Chooses the icon shown in the tip box: OTHER uses tipDrawable instead of a built-in image,
     * and a null tipType shows the progress spinner instead of any icon.
     */
    public enum TipType {
        WARNING,
        SUCCESS,
        ERROR,
        OTHER
    }

    private TipType tipType;
    private Drawable tipDrawable;
    /**
     * Theme for this dialog; when still null at refresh it is taken from DialogSettings.tipTheme
     * and kept for later refreshes.
     */
    private DialogSettings.Theme style;
    private RelativeLayout tipBox;
    private TextView infoText;
    /**
     * Text under the icon; a null or empty value hides the text view.
     */
    protected String infoMessage;
    private RelativeLayout progressBox;
    private ProgressView progressView;
    private AttachListener tipListener;
    private RelativeLayout bodyBox;
    private RelativeLayout blurContainer;
    private BlurView blurView;
    /**
     * Kept so the next refresh can unregister it before adding a new one; without that, each
     * refresh would add another resize listener to the body's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener blurLayoutListener;
    private int durationMs = 1500;

    private View rootView;

    protected LoadingDialog2() {
    }

    @Override
    public void bindView(View view) {
        // The old children are cleared before rebinding because the custom view and BlurView may
        // still sit in containers from an earlier bind, and adding a view that already has a
        // parent throws.
        if (tipBox != null) {
            tipBox.removeAllViews();
        }
        if (this.blurContainer != null) {
            this.blurContainer.removeAllViews();
        }
        // A non-null rootView is the condition refreshContent checks before touching any view.
        this.rootView = view;
        bodyBox = (RelativeLayout) view.findViewById(R.id.box_body);
        blurContainer = (RelativeLayout) view.findViewById(R.id.box_blur);
        progressBox = (RelativeLayout) view.findViewById(R.id.box_progress);
        progressView = (ProgressView) view.findViewById(R.id.progress);
        tipBox = (RelativeLayout) view.findViewById(R.id.box_tip);
        infoText = (TextView) view.findViewById(R.id.txt_info);
        // Content is applied before the show listener runs, so the listener sees the filled views.
        refreshContent();
        if (showListener != null) {
            showListener.onShow(this);
        }

    }

    public void refreshContent() {
        if (rootView != null) {
            if (this.style == null) {
                this.style = DialogSettings.tipTheme;
            }
            int  bodyColor;
            int  textColor;
            int defaultB;
            // A global tip background is used only when this dialog has none of its own (-1 means
            // unset) and the global value is non-zero.
            if (DialogSettings.tipBackgroundResId != 0 && backgroundResId == -1) {
                backgroundResId = DialogSettings.tipBackgroundResId;
            }
            // LIGHT and DARK set text colour, spinner colour and tip visibility; any other theme
            // only picks the dark body drawable and colour and leaves the boxes as they are.
            switch (this.style) {
                case LIGHT:
                    defaultB = R.drawable.rect_light;
                    // loading text color
                    textColor = Color.rgb(0, 0, 0);
                    // loading bodyBox color
                    bodyColor = Color.argb(DialogSettings.blurAlpha, 255, 255, 255);
                    progressView.setup(R.color.black);
                    infoText.setTextColor(textColor);
                    // With a tip type the icon replaces the spinner; with none the spinner shows
                    // and the tip box is hidden.
                    if (tipType != null) {
                        progressBox.setVisibility(View.GONE);
                        tipBox.setVisibility(View.VISIBLE);
                        switch (tipType) {
                            case OTHER:
                                tipBox.setBackground(tipDrawable);
                                break;
                            case ERROR:
                                // The LIGHT theme uses the _dark image variants, while DARK below
                                // uses the plain ones.
                                tipBox.setBackgroundResource(R.mipmap.img_error_dark);
                                break;
                            case WARNING:
                                tipBox.setBackgroundResource(R.mipmap.img_warning_dark);
                                break;
                            case SUCCESS:
                                tipBox.setBackgroundResource(R.mipmap.img_finish_dark);
                                break;
                        }
                    } else {
                        progressBox.setVisibility(View.VISIBLE);
                        tipBox.setVisibility(View.GONE);
                    }
                    break;
                case DARK:
                    defaultB = R.drawable.rect_dark;
                    textColor = Color.rgb(255, 255, 255);
                    bodyColor = Color.argb(DialogSettings.blurAlpha, 0, 0, 0);
                    progressView.setup(R.color.white);
                    infoText.setTextColor(textColor);
                    if (tipType != null) {
                        progressBox.setVisibility(View.GONE);
                        tipBox.setVisibility(View.VISIBLE);
                        switch (tipType) {
                            case OTHER:
                                tipBox.setBackground(tipDrawable);
                                break;
                            case ERROR:
                                tipBox.setBackgroundResource(R.mipmap.img_error);
                                break;
                            case WARNING:
                                tipBox.setBackgroundResource(R.mipmap.img_warning);
                                break;
                            case SUCCESS:
                                tipBox.setBackgroundResource(R.mipmap.img_finish);
                                break;
                        }
                    } else {
                        progressBox.setVisibility(View.VISIBLE);
                        tipBox.setVisibility(View.GONE);
                    }
                    break;
                default:
                    defaultB = R.drawable.rect_dark;
                    bodyColor = Color.argb(DialogSettings.blurAlpha, 0, 0, 0);
                    break;
            }
            // An explicit background resource wins over both blur and the theme drawable.
            if (backgroundResId != -1) {
                bodyBox.setBackgroundResource(backgroundResId);
            } else {
                if (DialogSettings.useBlur) {
                    final int blurColor = bodyColor;
                    // Posted to run later on the container's message queue; the previous BlurView
                    // is removed first so repeated refreshes keep a single blur layer.
                    blurContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (blurView != null) {
                                blurContainer.removeView(blurView);
                            }
                            blurView = new BlurView(activityRef.get(), null);
                            RelativeLayout.LayoutParams blurParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            blurView.setOverlayColor(blurColor);
                            // Index 0 places the blur beneath any other children of the container.
                            blurContainer.addView(blurView, 0, blurParams);
                        }
                    });
                    // Resizes the blur container to the body on every layout pass. An earlier
                    // listener is replaced.
                    if (blurLayoutListener != null) {
                        bodyBox.getViewTreeObserver().removeOnGlobalLayoutListener(blurLayoutListener);
                    }
                    blurLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (blurContainer == null || bodyBox == null) {
                                        return;
                                    }
                                    // The blur container tracks the body size, e.g. a body laid
                                    // out at 300x120 px makes the container exactly 300x120.
                                    RelativeLayout.LayoutParams blurParams = new RelativeLayout.LayoutParams(bodyBox.getWidth(), bodyBox.getHeight());
                                    blurContainer.setLayoutParams(blurParams);
                                }
                            };
                    bodyBox.getViewTreeObserver().addOnGlobalLayoutListener(blurLayoutListener);
                } else {
                    bodyBox.setBackgroundResource(defaultB);
                }
            }

            if (isEmpty(infoMessage)) {
                infoText.setVisibility(View.GONE);
            } else {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(infoMessage);
                // Applies the messageTextInfo style only when there is text to show.
                useTextInfo(infoText, messageTextInfo);
            }

            // A custom view overrides both tip icon and spinner. The parent check stops a second
            // add on a later refresh, which would throw because the view already sits in the tip
            // box.
            if (customView != null) {
                progressBox.setVisibility(View.GONE);
                tipBox.setBackground(null);
                tipBox.setVisibility(View.VISIBLE);
                if (customView.getParent() != tipBox) {
                    tipBox.addView(customView);
                }
                if (tipListener != null) {
                    tipListener.onAttach(this, customView);
                }
            }
        }
    }

    /**
     * Returns null while the dialog is in spinner mode.
     */
    public TipType getType() {
        return tipType;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + Integer.toHexString(hashCode());
    }

}
