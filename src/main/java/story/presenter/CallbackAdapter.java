package story.presenter;

/**
 * Adapter for each ad object to bridge the given callbacks and {@link AdLifecycleCallback}s.
 *
 * @param <T> the wrapped callback type that ad object needs.
 */

public interface CallbackAdapter<Ad, F extends AdLifecycleCallback, T extends AdLifecycleCallback> {

  /**
   * Each adapter turns the caller's callback F into the type T the ad accepts. Constants in an
   * interface are implicitly public static final.
   */
  static CallbackAdapter<VideoAd<?>, AdVideoCallback, AdRewardCallback> videoAdRewardAdapter = (videoAd, callback) -> wrapVideoRewardCallback(videoAd, callback);

  static CallbackAdapter<VideoAd<?>, AdVideoFullCallback, AdVideoRewardCallback> videoAdFullAdapter = (videoAd, callback) -> wrapVideoFullCallback(videoAd, callback);

  static CallbackAdapter<BaseRewardAd<?>, AdVideoFullCallback, AdVideoFullCallback> rewardAdFullAdapter = (baseRewardAd, callback) -> wrapShowableFullCallback(baseRewardAd, callback);

  static CallbackAdapter<PlayableAd<?>, AdVideoRewardCallback, AdPlainCallback> playableAdVideoAdapter = (playableAd, callback) -> wrapPlayableVideoCallback(playableAd, callback);

  static CallbackAdapter<PlayableAd<?>, AdRewardCallback, AdPlainCallback> playableAdRewardAdapter = (playableAd, callback) -> wrapPlayableRewardCallback(playableAd, callback);

  static CallbackAdapter<BaseRewardAd<?>, AdVideoRewardCallback, AdVideoFullCallback> rewardAdVideoAdapter = (baseRewardAd, callback) -> wrapShowableVideoCallback(baseRewardAd, callback);

  static CallbackAdapter<BaseRewardAd<?>, AdRewardCallback, AdVideoCallback> rewardAdRewardAdapter = (baseRewardAd, callback) -> wrapShowableRewardCallback(baseRewardAd, callback);

  T convert(Ad ad, F callback);

  /**
   * Wraps an {@link AdVideoCallback} into an {@link AdRewardCallback} for a {@link VideoAd}.
   *
   * @param videoAd     the ad to show
   * @param callback    callback needs to fill with
   */
  static AdRewardCallback wrapVideoRewardCallback(VideoAd videoAd, AdVideoCallback callback) {
    return new AdRewardCallback() {
      @Override
      public void onShown() {
        callback.onShown();
      }

      @Override
      public void onClosed() {
        callback.onClosed();
      }

      @Override
      public void onRewarded() {
        // Each onRewarded sends a new reward object first and then onVideoEnd.
        callback.onRewardVerified(new org.lorvaria.mediation.openapi.RewardItem());
        callback.onVideoEnd();
      }
    };
  }

  /**
   * Wraps an {@link AdVideoFullCallback} into an {@link AdVideoRewardCallback} for a {@link VideoAd}.
   *
   * @param videoAd     the ad to show
   * @param callback    callback needs to fill with
   */
  static AdVideoRewardCallback wrapVideoFullCallback(VideoAd videoAd, AdVideoFullCallback callback) {
    // Video-type ads report completion themselves. Others get start, reward and end all from
    // onRewarded.
    if (videoAd.isVideoType()) {
      // VideoAd#isVideoType() == true
      return new AdVideoRewardCallback() {
        @Override
        public void onVideoCompleted() {
          // Completion of the source is forwarded to the target as onVideoStarted.
          callback.onVideoStarted();
        }

        @Override
        public void onShown() {
          callback.onShown();
        }

        @Override
        public void onClosed() {
          callback.onClosed();
        }

        @Override
        public void onRewarded() {
          callback.onRewardVerified(new org.lorvaria.mediation.openapi.RewardItem());
          callback.onVideoEnd();
        }
      };
    } else {
      // VideoAd#isVideoType() == false
      return new AdVideoRewardCallback() {
        @Override
        public void onVideoCompleted() {
          // onVideoStarted is forwarded from onRewarded instead
        }

        @Override
        public void onShown() {
          callback.onShown();
        }

        @Override
        public void onClosed() {
          callback.onClosed();
        }

        @Override
        public void onRewarded() {

          // Order matters here: started, then reward, then end, so the target never sees end
          // before start.
          callback.onVideoStarted();
          callback.onRewardVerified(new org.lorvaria.mediation.openapi.RewardItem());
          callback.onVideoEnd();
        }
      };
    }
  }

  /**
   * Wraps an {@link AdVideoFullCallback} for a {@link BaseRewardAd}.
   *
   * @param baseRewardAd  the ad to show
   * @param callback      callback needs to fill with
   */
  static AdVideoFullCallback wrapShowableFullCallback(BaseRewardAd baseRewardAd,
                                                      AdVideoFullCallback callback) {
    // If the ad cannot report completion, onVideoStarted is held back and sent just before
    // onVideoEnd.
    if (baseRewardAd.isVideoCompletionCallbackSupported()) {
      // all functions are forwarded as they are
      return new AdVideoFullCallback() {
        @Override
        public void onVideoStarted() {
          callback.onVideoStarted();
        }

        @Override
        public void onShown() {
          callback.onShown();
        }

        @Override
        public void onClosed() {
          callback.onClosed();
        }

        @Override
        public void onRewardVerified(org.lorvaria.mediation.openapi.RewardItem reward) {
          callback.onRewardVerified(reward);
        }

        @Override
        public void onVideoEnd() {
          callback.onVideoEnd();
        }

      };
    } else {
      // {onVideoStarted} will be invoked right before {onVideoEnd}
      return new AdVideoFullCallback() {
        @Override
        public void onVideoStarted() {
          // forwarded from onVideoEnd instead
        }

        @Override
        public void onShown() {
          callback.onShown();
        }

        @Override
        public void onClosed() {
          callback.onClosed();
        }

        @Override
        public void onRewardVerified(org.lorvaria.mediation.openapi.RewardItem reward) {
          callback.onRewardVerified(reward);
        }

        @Override
        public void onVideoEnd() {
          // Start is sent immediately before end, keeping start-before-end order for the target.
          callback.onVideoStarted();
          callback.onVideoEnd();
        }

      };
    }
  }

  /**
   * Wraps an {@link AdVideoRewardCallback} into an {@link AdPlainCallback} for a {@link PlayableAd}.
   *
   * @param playableAd  the ad to show
   * @param callback    callback needs to fill with
   */
  static AdPlainCallback wrapPlayableVideoCallback(PlayableAd playableAd,
                                                   AdVideoRewardCallback callback) {
    return new AdPlainCallback() {
      @Override
      public void onShown() {
        callback.onShown();
      }

      @Override
      public void onClosed() {
        callback.onClosed();
      }

      @Override
      public void onClicked() {
        // A click on a playable ad counts as the reward.
        callback.onRewarded();
      }
    };
  }

  /**
   * Wraps an {@link AdRewardCallback} into an {@link AdPlainCallback} for a {@link PlayableAd}.
   *
   * @param playableAd  the ad to show
   * @param callback    callback needs to fill with
   */
  static AdPlainCallback wrapPlayableRewardCallback(PlayableAd playableAd,
                                                    AdRewardCallback callback) {
    return new AdPlainCallback() {
      @Override
      public void onShown() {
        callback.onShown();
      }

      @Override
      public void onClosed() {
        callback.onClosed();
      }

      @Override
      public void onClicked() {
        // A click on a playable ad counts as the reward, as in wrapPlayableVideoCallback.
        callback.onRewarded();
      }
    };
  }

  /**
   * Wraps an {@link AdVideoRewardCallback} into an {@link AdVideoFullCallback} for a {@link BaseRewardAd}.
   *
   * @param baseRewardAd  the ad to show
   * @param callback      callback needs to fill with
   */
  static AdVideoFullCallback wrapShowableVideoCallback(BaseRewardAd baseRewardAd,
                                                       AdVideoRewardCallback callback) {
    return new AdVideoFullCallback() {
      @Override
      public void onVideoStarted() {
        // Video start maps to onVideoCompleted and video end maps to onRewarded. Reward
        // verification is dropped.
        callback.onVideoCompleted();
      }

      @Override
      public void onVideoEnd() {
        callback.onRewarded();
      }

      @Override
      public void onShown() {
        callback.onShown();
      }

      @Override
      public void onClosed() {
        callback.onClosed();
      }

      @Override
      public void onRewardVerified(org.lorvaria.mediation.openapi.RewardItem reward) {
        // do nothing
      }

    };
  }

  /**
   * Wraps an {@link AdRewardCallback} into an {@link AdVideoCallback} for a {@link BaseRewardAd}.
   *
   * @param baseRewardAd  the ad to show
   * @param callback      callback needs to fill with
   */
  static AdVideoCallback wrapShowableRewardCallback(BaseRewardAd baseRewardAd,
                                                    AdRewardCallback callback) {
    return new AdVideoCallback() {
      @Override
      public void onShown() {
        callback.onShown();
      }

      @Override
      public void onClosed() {
        callback.onClosed();
      }

      @Override
      public void onRewardVerified(org.lorvaria.mediation.openapi.RewardItem reward) {
        // do nothing
      }

      @Override
      public void onVideoEnd() {
        // Video end becomes the reward; the onRewardVerified event is ignored.
        callback.onRewarded();
      }

    };
  }

}
