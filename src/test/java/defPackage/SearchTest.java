/*
 * Drives template search from the home screen's search icon against the test server, under native
 * graphics so views get real sizes, text lines and positions. openSearch taps the icon, checks
 * that stsearchac was started for result, launches it and idles two seconds. The tests move the
 * container R.id.no between SearchSuggestFragment and SearchResultFragment by typing, tapping
 * words and the keyboard's search action. They also read the history list R.id.a4_ back on later
 * openings of the screen.
 */
package defPackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilia.story.adapter.SearchResultAdapter;
import com.garrilia.story.bean.Story;

import com.garrilia.story.fragment.SearchResultFragment;
import com.garrilia.story.fragment.SearchSuggestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.prime.story.android.R;
import story.server.ServerRule;

/** Template search from the Templates tab: hot words, suggestions, results and the history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The search screen is started for result, so its intent comes from the for-result queue; the
     * two-second idle lets its first loads settle before callers read it.
     */
    private static stsearchac openSearch(MainActivity main) {
        Host.tapAt(main.findViewById(R.id.iv_search));
        Intent intent = Host.nextStartedForResult(main);
        assertEquals(stsearchac.class.getName(), intent.getComponent().getClassName());
        stsearchac search = Host.launch(intent);
        Host.idle(Duration.ofSeconds(2));
        return search;
    }

    @Test
    public void hotWordsSuggestionsResultsAndHistory() {
        MainActivity main = Host.startHome();
        stsearchac search = openSearch(main);
        assertTrue(Host.until(() -> Host.texts(search).contains("#travel")));
        RecyclerView words = search.findViewById(R.id.a4a);
        assertEquals(10, words.getAdapter().getItemCount()); // the ten the app asks the server for
        assertEquals(10, words.getChildCount()); // all laid out, each on one line
        // Each hot word's text R.id.adb must fit on one line; line counts are only measured
        // because of the native graphics mode.
        for (int i = 0; i < words.getChildCount(); i++) {
            assertEquals(1, words.getChildAt(i).<TextView>findViewById(R.id.adb).getLineCount());
        }

        // Typing "part" must bring suggestions such as "party" and put SearchSuggestFragment in
        // the container.
        search.<EditText>findViewById(R.id.search_et_input).setText("part");
        assertTrue(Host.until(() -> Host.texts(search).contains("party")));
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.no) instanceof SearchSuggestFragment);

        // Tapping a suggestion replaces it with SearchResultFragment; the adapter's story names
        // are compared as an ordered list, so the result order counts.
        Host.tapOn(search, "party");
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.no) instanceof SearchResultFragment);
        assertTrue(Host.until(() -> Host.texts(search).contains("Birthday Cake")));
        List<String> names = new ArrayList<>();
        for (Story story : ((SearchResultAdapter) search.<RecyclerView>findViewById(R.id.recycler_search_result).getAdapter()).getStories()) {
            names.add(story.getName());
        }
        assertEquals(Arrays.asList("Birthday Cake", "Party Lights", "Weekend Fun"), names);

        // After Cancel, a fresh opening of the screen must list "#party" in its history, since the
        // tapped suggestion counted as a search.
        Host.tapOn(search, "Cancel");
        stsearchac again = openSearch(main);
        assertTrue(Host.until(() -> Host.texts(again).contains("#party")));
        Host.report(again);
        Host.tapOn(again, "Clear"); // the history's delete button
        // Passes once the history list can no longer be found in the screen's views after Clear.
        assertTrue(Host.until(() -> again.findViewById(R.id.a4_) == null));

        // the keyboard's search key on the empty field searches the word its hint shows, and stays on the results
        EditText field = again.findViewById(R.id.search_et_input);
        // The hint is read before the search action so it can be compared with the text the empty
        // field is given.
        String hint = field.getHint().toString();
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.until(() -> again.getSupportFragmentManager().findFragmentById(R.id.no) instanceof SearchResultFragment
                && again.<RecyclerView>findViewById(R.id.recycler_search_result).getChildCount() > 0));
        // Searching on an empty field fills the field with the hint's word.
        assertEquals(hint, field.getText().toString());
        Host.report(again); // the field's Clear shows its word
        // The field's delete icon must empty it.
        Host.tapAt(again.findViewById(R.id.iv_delete_text));
        assertTrue(Host.until(() -> field.getText().length() == 0));
    }

    /** a word typed and at once searched with the keyboard's search key keeps its results when the typing's suggestions would have come */
    @Test
    public void searchingWhileTypingStaysOnTheResults() {
        MainActivity main = Host.startHome();
        stsearchac search = openSearch(main);
        EditText field = search.findViewById(R.id.search_et_input);
        // Two quick edits and then an immediate search leave suggestions from the typing still to
        // come; the one-second idle gives them time before the results fragment is checked again.
        field.setText("par");
        field.setText("party");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.until(() -> Host.texts(search).contains("Birthday Cake")));
        Host.idle(Duration.ofSeconds(1));
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.no) instanceof SearchResultFragment);
    }

    /** three words searched with the keyboard's search key show side by side in the history, and a tap on each searches for it */
    @Test
    public void threeSearchedWordsShowSideBySideAndEachSearchesAgain() {
        MainActivity main = Host.startHome();
        stsearchac search = openSearch(main);
        EditText field = search.findViewById(R.id.search_et_input);
        String[] words = {"cake", "walk", "lights"};
        // Each word waits for SearchResultFragment before the next is typed, so all three searches
        // are stored in the history.
        for (String word : words) {
            field.setText(word);
            field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
            assertTrue(Host.until(() -> search.getSupportFragmentManager().findFragmentById(R.id.no) instanceof SearchResultFragment));
        }
        Host.tapOn(search, "Cancel");
        for (String word : words) {
            // Every round expects exactly three history items, although the round before searched
            // one of them again, so a repeated word must not add a second entry.
            stsearchac again = openSearch(main);
            RecyclerView history = again.findViewById(R.id.a4_);
            assertTrue(Host.until(() -> history.getChildCount() == 3));
            android.graphics.Rect last = null;
            for (int i = 0; i < 3; i++) { // on one row, each after the one before, all on the screen
                android.graphics.Rect shown = Host.bounds(history.getChildAt(i));
                // The first item only has to be on screen; each later one must start at or right
                // of the previous right edge and share its top, so all three sit left to right on
                // one row, with the bounds as the failure message.
                assertTrue(shown.toString(), Host.onScreen(history.getChildAt(i)) && (last == null || last.right <= shown.left && last.top == shown.top));
                last = shown;
            }
            // The screen is reported once, in the first round only.
            if (word.equals(words[0])) Host.report(again);
            TextView stored = null;
            for (int i = 0; i < 3; i++) {
                TextView t = history.getChildAt(i).findViewById(R.id.adl);
                // Picks the item whose R.id.adl text equals "#" plus the word; contentEquals
                // compares against the CharSequence without converting it, and no match leaves
                // stored null.
                if (("#" + word).contentEquals(t.getText())) stored = t;
            }
            Host.tapAt(stored);
            assertTrue(Host.until(() -> again.getSupportFragmentManager().findFragmentById(R.id.no) instanceof SearchResultFragment));
            // Tapping the history item must put the bare word, without its "#", into the field.
            assertEquals(word, again.<EditText>findViewById(R.id.search_et_input).getText().toString());
            Host.tapOn(again, "Cancel");
        }
    }
}
