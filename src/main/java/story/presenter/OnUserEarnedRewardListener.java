package story.presenter;

/** Hears that the user earned the reward of a rewarded ad. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(AdType2 type);
}
