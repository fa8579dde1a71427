/*
 * Exercises UserDeliverySearchActivity under Robolectric. A keyword arrives through the
 * intent_key_search_txt extra, and a search action on the input returns it as the
 * intent_key_result_txt result and finishes the screen. Each keyword searched is saved to a
 * history that is shown newest first. The static saveKeyword and loadKeywords keep the history
 * across screen instances, so tests fill it before building the screen. A subclass checks that
 * text edits reach the onInputChanged hook.
 */
package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixdelin.mobile.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDeliverySearchActivityTest {

    @Test
    public void searchReturnsTheKeywordAndKeepsItFirstInHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDeliverySearchActivity.class)
                .putExtra("intent_key_search_txt", "张三");
        // The keyword from the intent is placed in the input before any search runs.
        UserDeliverySearchActivity activity = Robolectric.buildActivity(UserDeliverySearchActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        assertEquals("张三", input.getText().toString());

        // onEditorAction with IME_ACTION_SEARCH follows the same path as the keyboard's search
        // key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三", shadowOf(activity).getResultIntent().getStringExtra("intent_key_result_txt"));
        assertTrue(activity.isFinishing());
        assertEquals("张三", UserDeliverySearchActivity.loadKeywords(activity).get(0));
    }

    /**
     * Reads the rows shown in the history list directly from its adapter, in display order.
     */
    private static List<String> history(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.history_list)).getAdapter();
        List<String> keywords = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            keywords.add((String) adapter.getItem(i));
        }
        return keywords;
    }

    @Test
    public void theHistoryShowsTheTenNewestKeywordsAndClearEmptiesIt() throws Exception {
        // Saves eleven keywords, k1 to k11; the short sleep spaces the saves apart in time.
        for (int i = 1; i <= 11; i++) {
            UserDeliverySearchActivity.saveKeyword(RuntimeEnvironment.getApplication(), "k" + i);
            Thread.sleep(2);
        }
        Activity activity = Robolectric.buildActivity(UserDeliverySearchActivity.class).setup().get();
        // Only ten are kept: k11 comes first and k2 last, so the oldest, k1, is dropped, and
        // loadKeywords agrees with the list.
        assertEquals(10, history(activity).size());
        assertEquals("k11", history(activity).get(0));
        assertEquals("k2", history(activity).get(9));
        assertEquals(10, UserDeliverySearchActivity.loadKeywords(activity).size());

        // Clearing empties the shown list at once.
        activity.findViewById(R.id.clear_history).performClick();
        assertTrue(history(activity).isEmpty());
    }

    @Test
    public void aTappedKeywordIsSearchedAndABlankOneIsNotSaved() {
        UserDeliverySearchActivity.saveKeyword(RuntimeEnvironment.getApplication(), "李四");
        UserDeliverySearchActivity activity = Robolectric.buildActivity(UserDeliverySearchActivity.class).setup().get();
        // An input of two spaces is searched but not saved, so the history still holds the one
        // seeded keyword.
        activity.searchInput.setText("  ");
        activity.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, UserDeliverySearchActivity.loadKeywords(activity).size());

        // A fresh screen is built for the tap; tapping row 0 returns the saved keyword as the
        // result.
        activity = Robolectric.buildActivity(UserDeliverySearchActivity.class).setup().get();
        ((ListView) activity.findViewById(R.id.history_list)).performItemClick(null, 0, 0);
        assertEquals("李四", shadowOf(activity).getResultIntent().getStringExtra("intent_key_result_txt"));
    }

    /**
     * Subclass that records each text passed to onInputChanged, so typing can be observed.
     */
    public static class TypingSearchActivity extends UserDeliverySearchActivity {
        final List<String> typed = new ArrayList<>();

        @Override
        protected void onInputChanged(String txt) {
            typed.add(txt);
        }
    }

    @Test
    public void typingReachesOnInputChanged() {
        TypingSearchActivity activity = Robolectric.buildActivity(TypingSearchActivity.class).setup().get();
        activity.searchInput.setText("王");
        // Only the last recorded text is checked.
        assertEquals("王", activity.typed.get(activity.typed.size() - 1));
    }
}
