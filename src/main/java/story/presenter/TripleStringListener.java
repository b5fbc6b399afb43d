package story.presenter;

public interface TripleStringListener {
    void onFirst(String str);

    void onSecond(String str);

    void onThird(String str);
}
