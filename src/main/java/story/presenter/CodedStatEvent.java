package story.presenter;

/** A statistics event with the id given by its sender. */
public class CodedStatEvent extends StatisticEvent {
    public CodedStatEvent(int eventId) {
        super(eventId);
    }
}
