/*
 * Lets the user pick local media across three tabs and then either returns the picks or opens the
 * draft editor with them. Each tab is a MaterialSelectFragment that reports taps through one
 * shared listener. updateSelection keeps selectedData in tap order. Because one file can appear in
 * several tabs, each pick stores the matching item from every tab, so numbers and checks stay in
 * step across tabs. The listener shows the confirm button and count while anything is picked, and
 * onConfirm uses selectedType and fromPage to decide what to do with the list.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.prime.story.android.R;

import com.veltatix.base.adapter.CommonFragmentAdapter;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaItem;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.engine.bean.TimelineData;
import com.veltatix.myvideo.fragment.MaterialSelectFragment;
import com.veltatix.third.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地素材选择页，按三个分页展示素材，选中后确认返回或进入编辑 .
 */
public class MaterialSelectActivity extends BaseActivity {
    private TextView confirmButton;
    /**
     * Read from "from_page"; onConfirm checks it only when selectedType is 2.
     */
    private int fromPage;
    private List<String> tabTitles;
    /**
     * One fragment per tab; index i of this list matches slot i of each pick's MediaItem array.
     */
    private List<Fragment> fragments = new ArrayList<>(3);
    /**
     * Picks in the order they were made. Each entry's tag is a MediaItem array from
     * buildMediaData, while incoming tap data carries a single MediaItem.
     */
    private ArrayList<MediaData> selectedData;
    private ImageView backButton;
    private TextView countText;
    /**
     * 1 keeps a single pick; other values allow several.
     */
    private int selectedType = 0;

    private MaterialSelectFragment.OnSelectListener listener = new MaterialSelectFragment.OnSelectListener() {
        @Override
        public void onSelected(MediaData data) {
            updateSelection(data);
            int selectionCount = selectedData.size();
            if (selectionCount > 0) {
                if (confirmButton.getVisibility() != View.VISIBLE) {
                    confirmButton.setVisibility(View.VISIBLE);
                }
                countText.setText(getResources().getQuantityString(R.plurals.b, selectionCount,
                        selectionCount));
            } else {
                // The title is reset only when the button was showing, that is, on the change from
                // some picks to none.
                if (confirmButton.getVisibility() == View.VISIBLE) {
                    confirmButton.setVisibility(View.GONE);
                    countText.setText(R.string.w6);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.x;
    }

    @Override
    protected void initData(Bundle savedInstance) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromPage = bundle.getInt("from_page");
                selectedType = bundle.getInt("selected.type", 0);
            }
        }
        selectedData = new ArrayList<>();
        tabTitles = Arrays.asList(getResources().getStringArray(R.array.ad));
        fragments.clear();
        fragments.add(MaterialSelectFragment.newInstance(0, selectedType, listener));
        fragments.add(MaterialSelectFragment.newInstance(1, selectedType, listener));
        fragments.add(MaterialSelectFragment.newInstance(2, selectedType, listener));
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.qv);
        countText = findViewById(com.vieka.dialog.R.id.tv_title);
        SlidingTabLayout tabLayout = findViewById(R.id.a_c);
        ViewPager viewPager = findViewById(R.id.ajz);
        confirmButton = findViewById(R.id.ag5);
        // A limit of 3 keeps all three pages alive, so numbering updates reach tabs that are not
        // on screen.
        viewPager.setOffscreenPageLimit(3);
        CommonFragmentAdapter mediaFilesPagerAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mediaFilesPagerAdapter);
        tabLayout.setViewPager(viewPager, tabTitles.toArray(new String[0]));
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirm();
            }
        });
    }

    private void onConfirm() {
        // Type 0 clears the shared timeline data and opens the editor with the whole list. Type 1
        // returns only the first pick, and type 2 returns the list only when fromPage is 2. The
        // screen closes in every case, with no result set otherwise.
        if (selectedType == 0) {
            Intent intent = new Intent(MaterialSelectActivity.this, DraftEditActivity.class);
            TimelineData.getInstance().clearData();
            intent.putExtra("from_page", 1);
            intent.putParcelableArrayListExtra("bundle.data", selectedData);
            startActivity(intent);
        } else if (selectedType == 1) {
            Intent intent = new Intent();
            // get(0) relies on the confirm button being visible only when at least one pick
            // exists.
            intent.putExtra("bundle.data", selectedData.get(0));
            setResult(RESULT_OK, intent);
        } else if (selectedType == 2 && fromPage == 2) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("bundle.data", selectedData);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void updateSelection(MediaData mediaData) {
        // In multi-pick mode with existing picks, a tap that clears an existing pick removes it;
        // other taps append.
        if (selectedType != 1
                && selectedData.size() != 0) {
            int dataType = ((MediaItem) mediaData.getTag()).getType();
            for (int dataIndex = 0; dataIndex < selectedData.size(); dataIndex++) {
                MediaData data = selectedData.get(dataIndex);
                if (data.getId() == mediaData.getId()) {
                    data.setSelected(mediaData.isSelected());
                    if (!data.isSelected()) {
                        MediaItem[] items = (MediaItem[]) data.getTag();
                        for (int i = 0; i < fragments.size(); i++) {
                            MediaItem item = items[i];
                            // Slots whose type differs from the tapped item hold this file's
                            // copies in the other tabs, and those are unchecked here.
                            if (item.getType() != dataType) {
                                ((MaterialSelectFragment) fragments.get(i))
                                        .setItemSelected(item.getIndex(), false);
                            }
                        }
                        // Removing first lets refreshFragments start at the freed index. For
                        // example, if picks A, B and C are numbered 1, 2, 3 and B is removed, C
                        // becomes 2 in every tab.
                        selectedData.remove(dataIndex);
                        refreshFragments(dataIndex, data, true);
                        return;
                    }
                }
            }
            MediaData newData = buildMediaData(mediaData);
            selectedData.add(newData);
            refreshFragments(selectedData.size() - 1, newData, false);
        } else {
            // Single-pick mode, or the first pick: the list is replaced by just this item,
            // numbered 1.
            selectedData.clear();
            MediaData newData = buildMediaData(mediaData);
            selectedData.add(newData);
            refreshFragments(0, newData, false);
        }
    }

    /**
     * Gives each pick from dataIndex to the end the number i + 1 in every tab. In delete mode each
     * pick's own items are read; otherwise dataIndex is the last index, so the passed data is the
     * only pick in range.
     */
    private void refreshFragments(int dataIndex, MediaData data, boolean deleteMode) {
        MediaItem[] items = (MediaItem[]) data.getTag();
        for (int i = dataIndex; i < selectedData.size(); i++) {
            if (deleteMode) {
                items = (MediaItem[]) selectedData.get(i).getTag();
            }
            for (int j = 0; j < fragments.size(); j++) {
                MediaItem item = items[j];
                ((MaterialSelectFragment) fragments.get(j)).setItemNumber(item.getIndex(), i + 1);
            }
        }
    }

    private MediaData buildMediaData(MediaData mediaData) {
        // The slot equal to the tapped item's type holds the tapped item, and the other two slots
        // are filled by looking up the same path in the other tabs. A type outside 0 to 2 leaves
        // every slot null.
        MediaItem[] mediaItems = new MediaItem[fragments.size()];
        MediaItem tempItem = ((MediaItem) mediaData.getTag());
        if (tempItem.getType() == 0) {
            mediaItems[0] = tempItem;
            mediaItems[1] = ((MaterialSelectFragment) fragments.get(1))
                    .findItem(mediaData.getPath());
            mediaItems[2] = ((MaterialSelectFragment) fragments.get(2))
                    .findItem(mediaData.getPath());
        } else if (tempItem.getType() == 1) {
            mediaItems[1] = tempItem;
            mediaItems[0] = ((MaterialSelectFragment) fragments.get(0))
                    .findItem(mediaData.getPath());
            mediaItems[2] = ((MaterialSelectFragment) fragments.get(2))
                    .findItem(mediaData.getPath());
        } else if (tempItem.getType() == 2) {
            mediaItems[2] = tempItem;
            mediaItems[0] = ((MaterialSelectFragment) fragments.get(0))
                    .findItem(mediaData.getPath());
            mediaItems[1] = ((MaterialSelectFragment) fragments.get(1))
                    .findItem(mediaData.getPath());
        }
        // The item array is set as the tag of the result of copy(), and that result is what gets
        // stored.
        MediaData temp = mediaData.copy();
        temp.setTag(mediaItems);
        return temp;
    }
}
