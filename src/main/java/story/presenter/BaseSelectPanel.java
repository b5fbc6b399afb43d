/*
 * Builds the whole view tree in code from the constructor: a bottom-anchored column holding a
 * header, a hidden seek bar and a horizontal item list, with centred loading and empty views laid
 * over it. initView takes the adapter from getAdapter near its start and the presenter from
 * getPresenter as its very last step. Both hooks therefore run before subclass fields are
 * initialized. An item click selects the item in the adapter, notifies the presenter, then calls
 * onItemClicked. The seek bar sends live and final values to the presenter, and dismiss confirms
 * through the presenter before the panel hides and the listener is told.
 */
package story.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.veltatix.base.model.BaseView;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.bean.AdjustEffectItem;

import java.util.List;

/**
 * A bottom panel of the free editor: a title, a row of items to pick, a strength seek bar, an
 * "apply to all" box and reset / confirm buttons. Picks and changes go to the panel's
 * presenter; the listener hears when the panel closes.
 */
public abstract class BaseSelectPanel extends FrameLayout implements BaseView {
    /**
     * Created by getAdapter inside initView; holds the items and the selected position that
     * getSelectedItem reads.
     */
    protected BaseSelectAdapter<AdjustItem> mAdapter;
    protected EventListener2 mEventListener;
    /**
     * Assigned before initView runs, so subclass hooks called from it can already read it.
     */
    protected final boolean mSelectable;
    /**
     * Initial items, handed to the adapter in initView when not null; later lists arrive through
     * updateData.
     */
    private final List<AdjustItem> infos;
    /**
     * Null until the last step of initView; every handler checks it, so events that come before
     * then are dropped.
     */
    private BasePresenter2<? extends BaseSelectPanel> presenter;
    private TextView titleView;
    private SeekBar seekBar;
    private CheckBox applyAllBox;
    private TextView resetButton;
    private ProgressBar loadingView;
    private TextView emptyView;
    /**
     * While false, showSeekBar leaves the bar hidden.
     */
    private boolean needShowSeekBar = true;

    public BaseSelectPanel(Context context, List<AdjustItem> infos, boolean selectable) {
        super(context);
        this.infos = infos;
        this.mSelectable = selectable;
        // Runs from the constructor, so overriding hooks see subclass fields still at their
        // default values.
        initView();
    }

    public abstract BaseSelectAdapter<AdjustItem> getAdapter();

    protected abstract void onItemClicked(AdjustItem info, int pos);

    protected abstract void setContentText(TextView textView);

    protected abstract BasePresenter2<? extends BaseSelectPanel> getPresenter();

    public void initView() {
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout header = new LinearLayout(context);
        titleView = new TextView(context);
        setContentText(titleView);
        header.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        applyAllBox = new CheckBox(context);
        applyAllBox.setText(R.string.editor_apply_all);
        header.addView(applyAllBox);
        resetButton = new TextView(context);
        resetButton.setText(R.string.editor_reset);
        resetButton.setPadding(16, 16, 16, 16);
        // Reset hands the adapter's current list to the presenter.
        resetButton.setOnClickListener(v -> {
            if (presenter != null) presenter.onResetAll(mAdapter.getData());
        });
        header.addView(resetButton);
        TextView confirm = new TextView(context);
        confirm.setText(android.R.string.ok);
        confirm.setPadding(16, 16, 16, 16);
        // The confirm button closes the panel with apply set to true.
        confirm.setOnClickListener(v -> dismiss(true));
        header.addView(confirm);
        column.addView(header);

        seekBar = new SeekBar(context);
        // The range is 0 to 100; setProgress scales a 0..1 fraction onto it, and setSeekPress puts
        // an item's strength on it directly.
        seekBar.setMax(100);
        seekBar.setVisibility(GONE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                AdjustItem item = getSelectedItem();
                // Only drags by the user are sent live, with the final flag false, so programmatic
                // setProgress calls never reach the presenter here; with no selected item, a null
                // effect id is sent.
                if (fromUser && presenter != null) {
                    presenter.onValueChanged(progress, item == null ? null : item.getEffectId(), false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                AdjustItem item = getSelectedItem();
                // On release the current value is sent again with final set to true, which lets
                // the presenter commit it.
                if (presenter != null) presenter.onValueChanged(bar.getProgress(), item == null ? null : item.getEffectId(), true);
            }
        });
        column.addView(seekBar);

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter must exist before the click listener and item list can be attached to it.
        mAdapter = getAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The selection is updated first, so getSelectedItem already returns the clicked item
            // while the presenter and onItemClicked run.
            mAdapter.setSelectedPosition(position);
            AdjustItem item = mAdapter.getItemAt(position);
            if (presenter != null) presenter.onItemSelected(item, true);
            onItemClicked(item, position);
        });
        list.setAdapter(mAdapter);
        column.addView(list);

        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        emptyView = new TextView(context);
        emptyView.setText(R.string.editor_list_empty);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // With null infos, the adapter keeps whatever getAdapter gave it.
        if (infos != null) {
            mAdapter.setItems(infos);
        }
        presenter = getPresenter();
    }

    /** Asks the presenter for the panel's items of this resource type. */
    public void loadData(int type) {
        // Does nothing if getPresenter returned null.
        if (presenter != null) presenter.onStateChanged(type, true);
    }

    public void setEventListener(EventListener2 listener) {
        this.mEventListener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /** Closes the panel, applying (confirm) or not. */
    public void dismiss(boolean apply) {
        // Only a confirm reaches the presenter, and it does so before the panel hides; the
        // onDismiss hook runs before the listener hears the apply value.
        if (apply && presenter != null) presenter.onConfirm();
        setVisibility(GONE);
        onDismiss();
        if (mEventListener != null) mEventListener.onDismiss(apply);
    }

    protected void onDismiss() {
    }

    public void setResetAble(boolean resetAble) {
        resetButton.setVisibility(resetAble ? VISIBLE : GONE);
    }

    public void setNeedShowSeekBar(boolean need) {
        needShowSeekBar = need;
        // Turning the seek bar off hides it at once; turning it on does not show it until
        // showSeekBar is called.
        if (!need) hideSeekBar();
    }

    public void showSeekBar() {
        if (needShowSeekBar) seekBar.setVisibility(VISIBLE);
    }

    public void hideSeekBar() {
        seekBar.setVisibility(GONE);
    }

    /** Puts the seek bar at the item's strength. */
    public void setSeekPress(AdjustItem item) {
        // Items that are not AdjustEffectItem leave the bar where it is; the strength is rounded,
        // so 37.6 becomes 38.
        if (item instanceof AdjustEffectItem) {
            seekBar.setProgress(Math.round(((AdjustEffectItem) item).getEffectStrength()));
        }
    }

    /** progress 0..1 of the seek bar. */
    public void setProgress(float progress) {
        // Example: 0.25 with a max of 100 gives 25. The change reaches the listener with fromUser
        // false, so the presenter is not told.
        seekBar.setProgress(Math.round(progress * seekBar.getMax()));
    }

    public void setSelectedPosition(int position) {
        mAdapter.setSelectedPosition(position);
    }

    /**
     * Has the same effect as setSelectedPosition.
     */
    public void updateSelection(int position) {
        setSelectedPosition(position);
    }

    public AdjustItem getSelectedItem() {
        return mAdapter.getItemAt(mAdapter.getSelectedPosition());
    }

    /** Whether the change goes to every clip ("apply to all" ticked). */
    public boolean isChecked() {
        return applyAllBox.isChecked();
    }

    @SuppressWarnings("unchecked")
    public void updateData(List<? extends AdjustItem> items) {
        hideLoading();
        emptyView.setVisibility(GONE);
        // The unchecked cast lets a list of any AdjustItem subtype go to the adapter; the loading
        // and empty views are hidden first.
        mAdapter.setItems((List<AdjustItem>) items);
    }

    public void setDataList(List<? extends AdjustItem> items) {
        // Delegates to updateData, which does the cast.
        updateData((List<AdjustItem>) items);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    /**
     * Hides the spinner so that only the empty message shows; the item list is left as it is.
     */
    public void showEmpty() {
        hideLoading();
        emptyView.setVisibility(VISIBLE);
    }

    public void showPlaceholder() {
        // Has the same effect as showEmpty.
        showEmpty();
    }
}
