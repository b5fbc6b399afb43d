/*
 * Builds the bottom strip of a video card. bindStory stores the story, inflates one of two layouts
 * into this view, looks up the author, duration, fragment and use-button children, and then fills
 * them from the story. The compact layout with regular 14sp button text is chosen only when four
 * things hold: the user is in the new-user flow group, the guide preference is set, the user is
 * not VIP, and the story's isPayed() is 0. Every other case gets the larger layout with bold 16sp
 * text. Use-button clicks go to an external callback, while author, fragment and duration clicks
 * log an event and open a same-type template screen when tag clicks are enabled.
 */
package com.garrilia.story.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garrilia.story.bean.Author;
import com.garrilia.story.bean.Story;
import com.garrilia.story.billing.bill.SubHelper;
import com.garrilia.story.statistics.EventLogKt;
import com.garrilia.story.utils.RewardTemplateHelper;
import com.garrilia.story.utils.UseButtonStyler;

import java.util.Objects;

import defPackage.SameTypeTemplateActivity;
import defPackage.SubscriptionActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import story.presenter.AppSettings;
import story.presenter.PrefsUtils;

/**
 * 视频卡片底部区域的自定义组合布局。
 * 此布局负责展示视频的元数据（作者、时长、片段数）以及使用按钮。
 * 它根据付费状态和用户分组切换布局与按钮样式。
 */
public final class VideoCardBottomLayout extends ConstraintLayout {

    /**
     * Both flags are read once, when the view is constructed, so later changes to AppSettings do
     * not affect an existing instance.
     */
    private final boolean isNewUserFlow = AppSettings.INSTANCE.getRemakeGuideGroup() == 0;
    private final boolean isStatEnabled = AppSettings.INSTANCE.isTagClickEnabled();

    /**
     * Holds the last story passed to bindStory. setupViews reads it for the paid check, and the
     * author click handler reads it at click time.
     */
    private Story story;
    /**
     * Called by the use button's click handler. It may stay null, in which case the click does
     * nothing.
     */
    private Function0<Unit> itemUseClickListener;

    // View 引用
    private View contentView;
    private TextIconView useButton;
    private TextView freeProView;
    private TextView recommendTextView;
    private View recommendLabel;

    // 详情 Views
    private TextView authorView;
    private TextView fragmentView;
    private TextView durationView;

    /**
     * True when the larger layout was inflated; it decides the button text style.
     */
    private boolean bigButtonStyle;

    public VideoCardBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCardBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final Function0<Unit> getItemUseClickListener() {
        return itemUseClickListener;
    }

    public final void setItemUseClickListener(Function0<Unit> listener) {
        itemUseClickListener = listener;
    }

    /**
     * With story still null, the check fails and the larger layout is used, so the compact layout
     * needs a story to be set first. Each lookup leaves its field null when the inflated layout
     * has no view with that id.
     */
    public final void setupViews() {
        boolean remakeGuide = PrefsUtils.INSTANCE.getBooleanOrDefault("new_user_to_remake_guide", false);
        boolean showFreeTry = isNewUserFlow && remakeGuide && !SubHelper.INSTANCE.isVip()
                && story != null && story.isPayed() == 0;

        if (showFreeTry) {
            contentView = LayoutInflater.from(getContext()).inflate(cn.prime.story.android.R.layout.i5, this);
            bigButtonStyle = false;
        } else {
            contentView = LayoutInflater.from(getContext()).inflate(cn.prime.story.android.R.layout.i4, this);
            bigButtonStyle = true;
        }
        recommendLabel = contentView == null ? null : contentView.findViewById(cn.prime.story.android.R.id.vd);
        useButton = contentView == null ? null : (TextIconView) contentView.findViewById(cn.prime.story.android.R.id.a9l);

        authorView = contentView == null ? null : (TextView) contentView.findViewById(cn.prime.story.android.R.id.aax);
        durationView = contentView == null ? null : (TextView) contentView.findViewById(cn.prime.story.android.R.id.ac1);
        fragmentView = contentView == null ? null : (TextView) contentView.findViewById(cn.prime.story.android.R.id.adz);
        freeProView = contentView == null ? null : (TextView) contentView.findViewById(cn.prime.story.android.R.id.agc);

        if (useButton != null) {
            // The listener field is read at click time, so a listener set after setupViews still
            // receives clicks.
            useButton.setOnClickListener(view -> {
                if (itemUseClickListener != null) {
                    itemUseClickListener.invoke();
                }
            });
        }
        if (freeProView != null) {
            // Opens the subscription screen with the source tag "free_pro".
            freeProView.setOnClickListener(view ->
                    SubscriptionActivity.Companion.startActivityWithExtras$default(
                            SubscriptionActivity.Companion, getContext(), "free_pro", null, false, 12, null));
        }
        setUseBtnStyle(bigButtonStyle);
    }

    /**
     * Applies bold 16sp text for the larger layout and regular 14sp for the compact one. Each call
     * is skipped when no use button was found.
     */
    private void setUseBtnStyle(boolean isBigStyle) {
        if (isBigStyle) {
            if (useButton != null) {
                useButton.setTextStyle(Typeface.DEFAULT_BOLD);
            }
            if (useButton != null) {
                useButton.setTextSize(16f);
            }
        } else {
            if (useButton != null) {
                useButton.setTextStyle(Typeface.DEFAULT);
            }
            if (useButton != null) {
                useButton.setTextSize(14f);
            }
        }
    }

    /**
     * story must be non-null. Order matters: setupViews creates the view references that the three
     * bind steps write to, and it picks the layout from this story's paid state.
     */
    public final void bindStory(Story story) {
        this.story = story;
        setupViews();
        bindAuthor(story.getAut());
        bindDetails(story);
        bindUseButton(story);
    }

    /**
     * Throws NullPointerException if setupViews has not yet found a use button. The reward check
     * and the story's three pay fields are passed to the styler as they are.
     */
    public final void bindUseButton(Story story) {
        UseButtonStyler.applyUseState(
                Objects.requireNonNull(useButton), RewardTemplateHelper.INSTANCE.isRewardedTemplate(story),
                story.isPayed(), story.getPayType(), story.getForcePayType()
        );
    }

    private void bindAuthor(Author author) {
        if (author != null && author.getId().length() != 0) {
            if (authorView != null) {
                authorView.setVisibility(View.VISIBLE);
            }
            if (authorView != null) {
                authorView.setText("@" + author.getNm());
            }
        } else {
            if (authorView != null) {
                authorView.setVisibility(View.INVISIBLE);
            }
        }

        if (authorView != null) {
            // The handler reads the story field when clicked, so it acts on whichever story was
            // bound last. With tag clicks disabled, the click does nothing, including no
            // navigation.
            authorView.setOnClickListener(view -> {
                if (isStatEnabled) {
                    Story current = story;
                    if (current != null) {
                        EventLogKt.logClick$default("cl_writer", null, null, String.valueOf(current.getId()), null,
                                null, null, null, null, null, null, null, null, null, null, 32758, null);
                        EventLogKt.logContentExposure("cl_writer", null, null, current.getRecId(),
                                current.getStrategy(), null, null, null, null);

                        SameTypeTemplateActivity.launcher.start(getContext(), 3, current);
                    }
                }
            });
        }
    }

    /**
     * getDuration() is divided by 1000 and truncated. For example, 2500 shows "2s", while any
     * value under 1000 gives 0 and hides the view with GONE.
     */
    private void bindDetails(Story story) {
        // 绑定时长，格式化为 "Xs"
        long durationInSeconds = story.getDuration() / 1000;
        if (durationInSeconds == 0L) {
            if (durationView != null) {
                durationView.setVisibility(View.GONE);
            }
        } else {
            if (durationView != null) {
                durationView.setVisibility(View.VISIBLE);
            }
            if (durationView != null) {
                durationView.setText(durationInSeconds + "s");
            }
        }

        // 绑定片段数
        if (story.getFragmentMin() != 0 && story.getFragmentMax() != 0) {
            if (fragmentView != null) {
                fragmentView.setVisibility(View.VISIBLE);
            }
            if (story.getFragmentMin() == story.getFragmentMax()) {
                if (fragmentView != null) {
                    fragmentView.setText(String.valueOf(story.getFragmentMin()));
                }
            } else {
                if (fragmentView != null) {
                    fragmentView.setText(story.getFragmentMin() + "-" + story.getFragmentMax());
                }
            }
        } else {
            if (fragmentView != null) {
                fragmentView.setVisibility(View.GONE);
            }
        }

        if (fragmentView != null) {
            // These handlers capture the story argument, while the author handler reads the field
            // instead.
            fragmentView.setOnClickListener(view -> {
                if (isStatEnabled) {
                    EventLogKt.logClick$default("cl_fragment", null, null, String.valueOf(story.getId()), null,
                            null, null, null, null, null, null, null, null, null, null, 32758, null);
                    SameTypeTemplateActivity.launcher.start(getContext(), 1, story);
                }
            });
        }
        if (durationView != null) {
            durationView.setOnClickListener(view -> {
                if (isStatEnabled) {
                    EventLogKt.logClick$default("cl_duration", null, null, String.valueOf(story.getId()), null,
                            null, null, null, null, null, null, null, null, null, null, 32758, null);
                    SameTypeTemplateActivity.launcher.start(getContext(), 2, story);
                }
            });
        }
    }

    /**
     * true hides the author and recommend text, and false shows both plus the recommend label. The
     * true branch leaves the label's visibility as it was.
     */
    public final void setViewByRecommend(boolean isVideoRecommend) {
        if (isVideoRecommend) {
            if (authorView != null) {
                authorView.setVisibility(View.GONE);
            }
            if (recommendTextView != null) {
                recommendTextView.setVisibility(View.GONE);
            }
        } else {
            if (authorView != null) {
                authorView.setVisibility(View.VISIBLE);
            }
            if (recommendTextView != null) {
                recommendTextView.setVisibility(View.VISIBLE);
            }
            if (recommendLabel != null) {
                recommendLabel.setVisibility(View.VISIBLE);
            }
        }
    }
}
