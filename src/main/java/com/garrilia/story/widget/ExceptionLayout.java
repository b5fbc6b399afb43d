/*
 * Overlay that covers content while it loads or when loading fails, showing either a progress bar
 * or an icon, a description and a reload button. The constructor reads styled attributes, inflates
 * view_exception_layout into itself and applies sizes, colours and margins to the inflated
 * children, each only if that child was found. Callers then drive it through setLayoutState, which
 * runs one show method per state and records the state for getCurrentState; DATA hides the whole
 * layout. A tap on the reload view runs the listener from setReloadOnclickListener, and
 * setExpendResources changes what the next EXTEND state shows.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
public final class ExceptionLayout extends FrameLayout implements View.OnClickListener {
    private int emptyIconRes;
    private int errorIconRes;
    private int noNetIconRes;
    private int expendIconRes;
    private int iconWidth;
    private int iconHeight;
    private int emptyTextRes;
    private int errorTextRes;
    private int noNetTextRes;
    private int expendTextRes;
    /**
     * When true, the reload view stays visible in the EXTEND state; otherwise showExpend hides it.
     */
    private boolean expendRetry;
    /**
     * When true, the constructor centres the progress bar in this frame instead of keeping its
     * position from the layout file.
     */
    private boolean centerLoading;
    private TextView reloadTextView;
    private CircleProgressBar progressBar;
    private TextView descView;
    private ImageView iconView;
    /**
     * Runs on a reload tap; may be null, in which case taps do nothing.
     */
    private Function0<Unit> reloadListener;
    /**
     * Starts as DATA, but the constructor does not hide the view, so the layout shows as inflated
     * until setLayoutState is first called.
     */
    private LayoutState state = LayoutState.DATA;

    public ExceptionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExceptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes not set in XML fall back to the defaults passed to each getter below, so the
        // error, empty and no-network states have an icon and a text even without attributes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExceptionLayout, defStyleAttr, 0);
        errorIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_error, R.drawable.icon_g_error);
        emptyIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_empty, R.drawable.icon_g_empty);
        noNetIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_no_net, R.drawable.icon_g_no_net);

        // For EXTEND, 0 means no icon and no text; showExpend then clears the image and shows an
        // empty description.
        expendIconRes = typedArray.getResourceId(R.styleable.ExceptionLayout_icon_expend, 0);
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_icon_width, getResources().getDimensionPixelSize(R.dimen.exception_icon_width));
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_icon_height, getResources().getDimensionPixelSize(R.dimen.exception_icon_height));
        emptyTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_empty_txt, R.string.no_data);
        errorTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_error_txt, R.string.load_failed);
        noNetTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_no_net_txt, R.string.no_network);

        expendTextRes = typedArray.getResourceId(R.styleable.ExceptionLayout_desc_expend_txt, 0);
        expendRetry = typedArray.getBoolean(R.styleable.ExceptionLayout_expend_retry, false);

        centerLoading = typedArray.getBoolean(R.styleable.ExceptionLayout_center_loading, false);

        int descTxtColor = typedArray.getColor(R.styleable.ExceptionLayout_desc_text_color, ContextCompat.getColor(context, R.color.exception_text_grey_color));
        int descTxtSize = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_desc_text_size, getResources().getDimensionPixelSize(R.dimen.exception_text_size));
        CharSequence tryTxt = typedArray.getText(R.styleable.ExceptionLayout_retry_text);
        // -1 as an ARGB int is opaque white, so without the attribute the retry text becomes
        // white; only a colour of exactly 0, fully transparent, is skipped below.
        int tryTxtColor = typedArray.getColor(R.styleable.ExceptionLayout_retry_text_color, -1);
        int tryTxtSize = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_retry_text_size, getResources().getDimensionPixelSize(R.dimen.exception_text_size));
        int tryTxtBack = typedArray.getResourceId(R.styleable.ExceptionLayout_retry_background, 0);
        int textMa = typedArray.getDimensionPixelSize(R.styleable.ExceptionLayout_retry_margin_top, getResources().getDimensionPixelSize(R.dimen.exception_retry_margin_top));
        // Recycled once every value has been copied into fields or locals; the TypedArray must not
        // be read after this point.
        typedArray.recycle();

        // Inflating with this as root attaches the children directly, so the lookups below search
        // the inflated tree; an id missing from the layout yields null and the matching setup is
        // skipped.
        LayoutInflater.from(context).inflate(R.layout.view_exception_layout, this);
        reloadTextView = findViewById(R.id.tv_reload);
        progressBar = findViewById(R.id.refresh_layout);
        iconView = findViewById(R.id.img_icon);
        descView = findViewById(R.id.tv_desc);
        if (reloadTextView != null)
            reloadTextView.setOnClickListener(this);
        // Both dimensions must be non-zero; with only one set, the icon keeps its sizes from the
        // layout file. The params object is changed in place without setLayoutParams, which works
        // here because the view has not been laid out yet.
        if (iconWidth != 0 && iconHeight != 0) {
            if (iconView != null && iconView.getLayoutParams() != null)
                iconView.getLayoutParams().width = iconWidth;
            if (iconView != null && iconView.getLayoutParams() != null)
                iconView.getLayoutParams().height = iconHeight;
        }
        if (descTxtColor != 0 && descView != null)
            descView.setTextColor(descTxtColor);
        if (descTxtSize != 0 && descView != null)
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, descTxtSize);
        if (tryTxt != null && reloadTextView != null)
            reloadTextView.setText(tryTxt);
        if (tryTxtColor != 0 && reloadTextView != null)
            reloadTextView.setTextColor(tryTxtColor);
        if (tryTxtSize != 0 && reloadTextView != null)
            reloadTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tryTxtSize);
        if (tryTxtBack != 0 && reloadTextView != null)
            reloadTextView.setBackgroundResource(tryTxtBack);
        // The top margin is only applied when the reload view's params are
        // LinearLayout.LayoutParams, meaning its parent in the inflated layout is a LinearLayout;
        // otherwise the value is ignored.
        if (textMa != 0) {
            if (reloadTextView != null) {
                ViewGroup.LayoutParams lp = reloadTextView.getLayoutParams();
                if (lp != null && lp instanceof LinearLayout.LayoutParams)
                    ((LinearLayout.LayoutParams) lp).topMargin = textMa;
            }
        }
        // Gravity only takes effect with FrameLayout.LayoutParams; the top margin is zeroed so a
        // margin from the layout file does not push the centred bar down.
        if (centerLoading) {
            if (progressBar != null) {
                ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
                if (lp != null && lp instanceof FrameLayout.LayoutParams) {
                    ((LayoutParams) lp).gravity = Gravity.CENTER;
                    ((LayoutParams) lp).topMargin = 0;
                }
            }
        }
    }

    public final Function0<Unit> getReloadOnclickListener() {
        return reloadListener;
    }

    public final void setReloadOnclickListener(Function0<Unit> function) {
        this.reloadListener = function;
    }

    /**
     * Only the reload view registers this listener, and only its id starts the reload callback,
     * which runs on the UI thread that delivered the click.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        switch (v.getId()) {
            case R.id.tv_reload:
                if (this.reloadListener != null)
                    reloadListener.invoke();
                break;

        }
    }

    /**
     * Each case calls its show method before storing the state, so getCurrentState reports the
     * last state applied. A null state throws NullPointerException from the enum switch.
     */
    public final void setLayoutState(LayoutState state) {
        switch(state) {
            case LOADING:
                showLoading();
                this.state = state;
                return;
            case ERROR:
                showError();
                this.state = state;
                return;
            case EMPTY:
                showEmpty();
                this.state = state;
                return;
            case EXTEND:
                showExpend();
                this.state = state;
                return;
            case NO_NET:
                showNoNet();
                this.state = state;
                return;
            // DATA stops the progress bar and hides the whole overlay with GONE so it takes no
            // space; the icon, description and reload views keep their last visibility for the
            // next state.
            case DATA:

                if (progressBar != null)
                    progressBar.hide();
                setVisibility(View.GONE);
                this.state = state;
                return;
            case EMPTY_NO_TRY:
                showEmptyNoTry();
                this.state = state;
                return;

        }
    }

    /**
     * Any later state other than DATA sets the icon visibility again, so call this after
     * setLayoutState to keep a hidden icon hidden.
     */
    public final void setIconVisibility(boolean visibility) {
        if (iconView != null)
            iconView.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the EXTEND resources at call time, so changing them with setExpendResources while
     * EXTEND is showing has no effect until the state is set again.
     */
    private final void showExpend() {
        setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.hide();
        if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setText(expendTextRes != 0 ? descView.getContext().getText(expendTextRes) : "");
        // The background is cleared first because error and empty draw their icon as a background;
        // without this the earlier icon would remain behind the new image.
        if (iconView != null)
            iconView.setBackgroundResource(0);
        // Only a positive id is shown as an icon; 0 clears the image.
        if (expendIconRes > 0) {
            if (iconView != null)
                iconView.setImageResource(expendIconRes);
        } else {
            if (iconView != null)
                iconView.setImageResource(0);
        }

        if (expendRetry) {
            if (reloadTextView != null)
                reloadTextView.setVisibility(View.VISIBLE);
        } else {
            if (reloadTextView != null)
                reloadTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Error, empty and empty-without-retry differ only in text, icon and whether the reload view
     * is shown.
     */
    private final void showError()
    {
        setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.hide();
        if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setVisibility(View.VISIBLE);
        if (reloadTextView != null)
            reloadTextView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setText(errorTextRes);
        // Clearing the image leaves only the background drawable, which is drawn across the view's
        // full bounds rather than through the scale type.
        if (iconView != null)
            iconView.setImageResource(0);
        if (iconView != null)
            iconView.setBackgroundResource(errorIconRes);
    }

    private final void showEmpty()
    {
        setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.hide();
        if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setVisibility(View.VISIBLE);
        if (reloadTextView != null)
            reloadTextView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setText(emptyTextRes);
        if (iconView != null)
            iconView.setImageResource(0);
        if (iconView != null)
            iconView.setBackgroundResource(emptyIconRes);
    }

    private final void showEmptyNoTry()
    {
        setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.hide();
        if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setVisibility(View.VISIBLE);
        // Unlike showEmpty, the reload view is hidden here, so no retry action is offered.
        if (reloadTextView != null)
            reloadTextView.setVisibility(View.GONE);
        if (descView != null)
            descView.setText(emptyTextRes);
        if (iconView != null)
            iconView.setImageResource(0);
        if (iconView != null)
            iconView.setBackgroundResource(emptyIconRes);
    }

    private final void showNoNet()
    {
        setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (progressBar != null)
            progressBar.hide();
        if (iconView != null)
            iconView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setVisibility(View.VISIBLE);
        if (reloadTextView != null)
            reloadTextView.setVisibility(View.VISIBLE);
        if (descView != null)
            descView.setText(noNetTextRes);
        // The no-network icon is set as the image with FIT_CENTER after clearing the background;
        // the scale type stays FIT_CENTER for later states that set an image.
        if (iconView != null) {
            iconView.setBackgroundResource(0);
            iconView.setImageResource(noNetIconRes);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * Hides the icon, description and reload view so only the progress bar shows; the icon
     * drawables are left as they are and the next non-loading state replaces them.
     */
    private final void showLoading()
    {
        setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (progressBar != null)
            progressBar.show();
        if (iconView != null)
            iconView.setVisibility(View.GONE);
        if (descView != null)
            descView.setVisibility(View.GONE);
        if (reloadTextView != null)
            reloadTextView.setVisibility(View.GONE);
    }

    public final LayoutState getCurrentState()
    {
        return this.state;
    }

    /**
     * Only stores the ids; pass 0 for either to show no icon or an empty description the next time
     * EXTEND is applied.
     */
    public final void setExpendResources(int iconRes,int txtRes)
    {
        this.expendIconRes = iconRes;
        this.expendTextRes = txtRes;
    }

    /**
     * Passed to setLayoutState; EXTEND selects showExpend and DATA hides the overlay.
     */
    public enum LayoutState {
        LOADING,
        EMPTY,
        EMPTY_NO_TRY,
        ERROR,
        NO_NET,
        DATA,
        EXTEND
    }

    /**
     * Calls hide on the progress bar when the view leaves the window, so a bar detached while
     * LOADING is not left in its shown state.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (progressBar != null)
            progressBar.hide();
    }
}
