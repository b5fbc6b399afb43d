package story.presenter;

/** The thread an adapter registrant registers its adapters on. */
public enum ThreadMode2 {
    MainThread,
    WorkThread
}
