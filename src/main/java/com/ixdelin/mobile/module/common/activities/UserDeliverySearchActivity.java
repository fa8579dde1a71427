/*
 * A search screen that only collects a keyword and returns it to the caller as an activity result,
 * showing no results of its own. Keyword history lives in a private SharedPreferences file in
 * which each key is a keyword and its value the time of its last save in milliseconds. Loading
 * sorts entries newest first, returns up to ten and deletes the rest from storage. The overridden
 * hooks route saving, loading and clearing history to the static helpers, which can also be called
 * without the activity.
 */
package com.ixdelin.mobile.module.common.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixdelin.mobile.module.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Set;

public class UserDeliverySearchActivity extends BaseSearchActivity {

    /**
     * Pairs a stored key with its timestamp so history can be sorted by time.
     */
    static class SearchHistoryItem {

        public String keyword;
        public Long timestamp;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchInput.setHint(getString(R.string.delivery_user_input_hint));
        findViewById(R.id.right_layout).setVisibility(View.GONE);

        // Optional prefill; a missing or empty extra leaves the input blank.
        String initialText = getIntent().getStringExtra("intent_key_search_txt");
        if (!TextUtils.isEmpty(initialText)) {
            searchInput.setText(initialText);
        }

    }

    @Override
    protected void onInputChanged(String txt) {

    }

    @Override
    protected void onClearHistory() {
        clearHistory(this);
    }

    @Override
    protected void onSaveKeyword(String txt) {
        saveKeyword(this, txt);
    }

    @Override
    protected void onSearch() {
        // Returns whatever is in the input, even empty text, under intent_key_result_txt, then
        // closes the screen.
        setResult(Activity.RESULT_OK, new Intent().putExtra("intent_key_result_txt", searchInput.getText().toString()));
        finish();
    }

    @Override
    protected ArrayList<String> getHistoryKeywords() {
        return loadKeywords(this);
    }

    @Override
    protected View getResultView() {
        // No result view here; showResult and hideResult do nothing because the result goes back
        // to the caller.
        return null;
    }

    @Override
    protected void showResult() {
    }

    @Override
    protected void hideResult() {
    }

    private static SharedPreferences getHistoryPrefs(Context context) {
        return context.getSharedPreferences("userDeliverySearchHistory", Context.MODE_PRIVATE);
    }

    public static void saveKeyword(Context context, String keyword) {
        // Keys are unique, so saving a keyword again only refreshes its timestamp and moves it to
        // the top instead of adding a duplicate; commit writes synchronously.
        getHistoryPrefs(context).edit().putLong(keyword, System.currentTimeMillis()).commit();
    }

    public static ArrayList<String> loadKeywords(Context context) {
        ArrayList<String> keywords = new ArrayList<>();
        // reads up to 10 of the newest items from SharedPreferences,
        // deletes the older items from SharedPreferences
        SharedPreferences prefs = getHistoryPrefs(context);
        Map<String, ?> totalMap = prefs.getAll();
        if (totalMap == null || totalMap.isEmpty()) return keywords;
        Set<? extends Map.Entry<String, ?>> entries = totalMap.entrySet();
        if (entries.isEmpty()) return keywords;
        ArrayList<SearchHistoryItem> histories = new ArrayList<>();
        for (final Map.Entry<String, ?> entry : entries) {
            SearchHistoryItem history = new SearchHistoryItem();
            history.keyword = entry.getKey();
            // Every value written by saveKeyword is a long; a value of another type in this file
            // would throw ClassCastException here.
            history.timestamp = (Long) entry.getValue();
            histories.add(history);
        }
        Collections.sort(histories, new Comparator<SearchHistoryItem>() {

            @Override
            public int compare(SearchHistoryItem his1, SearchHistoryItem his2) {
                return compareItems(his1, his2);
            }

            // Descending by time with ties equal, e.g. timestamps 300, 100 and 200 sort to 300,
            // 200, 100.
            private int compareItems(final SearchHistoryItem obj1, final SearchHistoryItem obj2) {
                int ret = 0;
                if (obj1.timestamp > obj2.timestamp) {
                    ret = -1;
                } else if (obj1.timestamp < obj2.timestamp) {
                    ret = 1;
                }
                return ret;
            }
        });
        SharedPreferences.Editor edit = prefs.edit();
        for (final SearchHistoryItem history : histories) {
            // The ten newest keywords are returned and every older one is removed, e.g. twelve
            // stored entries give ten keywords and two deletions.
            if (keywords.size() < 10) {
                keywords.add(history.keyword);
            } else {
                edit.remove(history.keyword);
            }
        }
        // Commits even when nothing was removed, so a load can also write to storage.
        edit.commit();
        return keywords;
    }

    public static void clearHistory(Context context) {
        // Removes every keyword in the history file at once.
        getHistoryPrefs(context).edit().clear().commit();
    }
}
