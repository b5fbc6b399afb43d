package story.presenter;

/** The result of one ad position load (New_OnAdLoadResult). */
public class AdLoadResultEvent extends StatisticEvent {
    public AdLoadResultEvent() {
        super(84029301);
    }
}
