/*
 * Shows two rows of three fixed spacing choices for a caption and writes the chosen value through
 * a CaptionStylePresenter that wraps the clip. initView builds both non-scrolling horizontal lists
 * and attaches their click handlers. onLazyLoad fills the lists and marks the entries that match
 * the presenter's current values, and updateClip swaps the clip and marks them again. The first
 * list calls setLetterSpacing with 100, 150 or 200, and the second calls setLineSpacing with 0, 10
 * or 20. Each tap also calls the optional StyleChangeListener so the owning panel can react.
 */
package com.veltatix.myvideo.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prime.story.android.R;

import com.veltatix.base.model.BaseMvpFragment;
import com.veltatix.base.model.IPresenter;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.fragment.presenter.CaptionStylePresenter;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import common.CaptionStyleView;

public class CaptionLetterSpacingFragment extends BaseMvpFragment implements CaptionStyleView {

    private LetterSpacingAdapter spacingAdapter;
    private LetterSpacingAdapter wordSpacingAdapter;

    private CaptionStyleFragment.StyleChangeListener styleListener;

    /**
     * Returns the presenter built in the two-argument constructor, so with the no-argument
     * constructor the base class receives null.
     */
    @Override
    protected IPresenter createPresenter() {
        return getPresenter();
    }

    public CaptionLetterSpacingFragment() { }

    /**
     * CaptionStyleFragment passes the same clip and listener to several pages, and each page wraps
     * that clip in its own presenter.
     */
    public CaptionLetterSpacingFragment(MeicamCaptionClip srcClip, CaptionStyleFragment.StyleChangeListener listener) {
        styleListener = listener;
        presenter = new CaptionStylePresenter(srcClip);
    }

    protected CaptionStylePresenter getPresenter() {
        return (CaptionStylePresenter) presenter;
    }

    @Override
    protected int bindLayout() {
        return R.layout.co;
    }

    @Override
    protected void initView(View view) {
        RecyclerView rv_letter_spacing = view.findViewById(R.id.a6j);
        RecyclerView rv_word_spacing = view.findViewById(R.id.a6d);
        // With canScrollHorizontally returning false, the row of three fixed options cannot be
        // dragged sideways.
        rv_letter_spacing.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() { return false; }
        });
        rv_letter_spacing.setAdapter(spacingAdapter = new LetterSpacingAdapter());
        rv_word_spacing.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() { return false; }
        });
        rv_word_spacing.setAdapter(wordSpacingAdapter = new LetterSpacingAdapter());
        // Must run after both adapters are assigned above, because setListeners calls methods on
        // them.
        setListeners();
    }

    @Override
    protected void initData() { }

    @Override
    protected void onLazyLoad() {
        if (!isReadyToLoad()) {
            return;
        }
        // Both lists use the same three label strings, and only the stored values differ.
        // selectByValue needs exact equality, so a clip whose letter spacing is 120 leaves no
        // entry marked.
        List<LetterSpacingOption> list = new ArrayList<>();
        list.add(new LetterSpacingOption(getResources().getString(R.string.lm), 100));
        list.add(new LetterSpacingOption(getResources().getString(R.string.ll), 150));
        list.add(new LetterSpacingOption(getResources().getString(R.string.lk), 200));
        spacingAdapter.setNewData(list);
        spacingAdapter.selectByValue(((CaptionStylePresenter) presenter).getLetterSpacing());

        List<LetterSpacingOption> wordlist = new ArrayList<>();
        wordlist.add(new LetterSpacingOption(getResources().getString(R.string.lm), 0));
        wordlist.add(new LetterSpacingOption(getResources().getString(R.string.ll), 10));
        wordlist.add(new LetterSpacingOption(getResources().getString(R.string.lk), 20));
        wordSpacingAdapter.setNewData(wordlist);
        wordSpacingAdapter.selectByValue(((CaptionStylePresenter) presenter).getLineSpacing());
    }

    private void setListeners() {
        spacingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is marked before the item is read, so the highlight moves even
                // when getItem returns null.
                spacingAdapter.setSelectedPosition(position);
                LetterSpacingOption option = spacingAdapter.getItem(position);
                if (option != null) {
                    ((CaptionStylePresenter) presenter).setLetterSpacing(option.value);
                }
                if (styleListener != null) {
                    styleListener.onStyleChanged();
                }
            }
        });
        wordSpacingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                wordSpacingAdapter.setSelectedPosition(position);
                LetterSpacingOption option = wordSpacingAdapter.getItem(position);
                // The float option values 0, 10 and 20 are cast to int for setLineSpacing, while
                // the first list passes its floats unchanged.
                if (option != null) {
                    ((CaptionStylePresenter) presenter).setLineSpacing((int) option.value);
                }
                if (styleListener != null) {
                    styleListener.onStyleChanged();
                }
            }
        });
    }

    /**
     * Does nothing for a fragment built with the no-argument constructor. The adapters stay null
     * until initView runs, so before that only the presenter gets the clip, and onLazyLoad marks
     * the entries later.
     */
    public void updateClip(MeicamCaptionClip clip) {
        if (presenter == null) return;
        ((CaptionStylePresenter) presenter).setClip(clip);
        if (spacingAdapter != null) {
            spacingAdapter.selectByValue(((CaptionStylePresenter) presenter).getLetterSpacing());
        }
        if (spacingAdapter != null) {
            wordSpacingAdapter.selectByValue(((CaptionStylePresenter) presenter).getLineSpacing());
        }
    }

    /**
     * Holds the options for one row and draws a larger point under the item at selectedPosition.
     */
    private static class LetterSpacingAdapter extends BaseQuickAdapter<LetterSpacingOption, BaseViewHolder> {

        /**
         * -1 means no item is marked, and it stays that way until a tap or a matching
         * selectByValue.
         */
        private int selectedPosition = -1;

        private LetterSpacingAdapter() {
            super(R.layout.en);
        }

        /**
         * Searches linearly for the first item whose value equals value exactly. With no match or
         * with empty data, the current mark is left unchanged.
         */
        public void selectByValue(float value) {
            for (int i = 0; i < getData().size(); i++) {
                if (value == getData().get(i).value) {
                    setSelectedPosition(i);
                    break;
                }
            }
        }

        /**
         * Rebinds the old row first, then stores and rebinds the new one, so moving from 0 to 2
         * rebinds rows 0 and 2. Passing the current position rebinds that row and returns, so a
         * tap never unmarks it. A position outside the data is stored but not rebound.
         */
        public void setSelectedPosition(int position) {
            if (selectedPosition >= 0) {
                notifyItemChanged(selectedPosition);
            }
            if (selectedPosition == position) {
                return;
            }
            selectedPosition = position;
            if (selectedPosition >= 0 && selectedPosition < getData().size()) {
                notifyItemChanged(selectedPosition);
            }
        }

        /**
         * The left arrow is hidden on the first item and the right arrow on the last, so with
         * three items only the middle item shows both. Visibility is set both ways on each bind
         * because rows are recycled. The marked item gets the larger point size and the image
         * background, and the others get the smaller size and the drawable.
         */
        @Override
        protected void convert(BaseViewHolder holder, LetterSpacingOption s) {
            View left_arrow = holder.getView(R.id.ai_);
            View right_arrow = holder.getView(R.id.aia);
            int pos = holder.getAdapterPosition();
            if (pos == 0) {
                left_arrow.setVisibility(View.INVISIBLE);
            } else {
                if (left_arrow.getVisibility() != View.VISIBLE) {
                    left_arrow.setVisibility(View.VISIBLE);
                }
            }
            if (pos == getData().size() - 1) {
                right_arrow.setVisibility(View.INVISIBLE);
            } else {
                if (right_arrow.getVisibility() != View.VISIBLE) {
                    right_arrow.setVisibility(View.VISIBLE);
                }
            }
            holder.setText(R.id.ae8, s.text);
            View point = holder.getView(R.id.aic);
            boolean selected = holder.getAdapterPosition() == selectedPosition;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
            if (selected) {
                params.width = (int) mContext.getResources().getDimension(R.dimen.po);
                params.height = (int) mContext.getResources().getDimension(R.dimen.po);
                point.setBackgroundResource(R.mipmap.ap);
            } else {
                params.width = (int) mContext.getResources().getDimension(R.dimen.go);
                params.height = (int) mContext.getResources().getDimension(R.dimen.go);
                point.setBackground(mContext.getResources().getDrawable(R.drawable.by));
            }
        }
    }

    /**
     * Pairs a label with the spacing value that a tap writes to the presenter.
     */
    private static class LetterSpacingOption {
        private String text;
        private float value;

        private LetterSpacingOption(String text, float value) {
            this.text = text;
            this.value = value;
        }
    }
}
