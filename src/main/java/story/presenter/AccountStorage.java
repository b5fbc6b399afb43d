package story.presenter;

/**
 * Where the app keeps the SDK's account data, when it keeps it itself; set through
 * AccountSdk.Builder.
 */
public interface AccountStorage {
}
