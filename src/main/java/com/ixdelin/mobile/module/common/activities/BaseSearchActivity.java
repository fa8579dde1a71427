/*
 * Runs a search screen whose storage and results belong to a subclass. Each edit reports the text
 * to onInputChanged and hides results once the field is empty. The keyboard search key and taps on
 * history rows both go through search, which saves a non-blank trimmed keyword, calls onSearch,
 * reloads the history list and shows the result view. The clear-history button has the subclass
 * delete its history, then reloads the list. All wiring happens in onCreate, including the history
 * adapter that search and refreshHistory depend on.
 */
package com.ixdelin.mobile.module.common.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.R;

import java.util.ArrayList;

/**
 * 搜索页：输入框（键盘搜索键搜索）、搜索历史（点击即搜索）、清除历史
 */
public abstract class BaseSearchActivity extends BaseActivity {

    /**
     * Protected so subclasses can read the query in onSearch and onInputChanged; it is null until
     * onCreate assigns it.
     */
    protected EditText searchInput;
    /**
     * Its contents are replaced wholesale by refreshHistory each time, never patched row by row.
     */
    private ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcommon_activity_search);
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hiding happens only when the field becomes empty and a result view exists. A
                // null getResultView means the subclass has no result panel, so hideResult and
                // showResult are then never called.
                if (s.length() == 0 && getResultView() != null) {
                    hideResult();
                }
                // Called on every change, including the change to empty, so the subclass also sees
                // the empty string.
                onInputChanged(s.toString());
            }
        });

        historyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView historyList = findViewById(R.id.history_list);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText fires afterTextChanged synchronously, so onInputChanged sees the history
                // keyword before search runs.
                searchInput.setText(historyAdapter.getItem(position));
                search();
            }
        });
        findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subclass must delete its stored history before refreshHistory reads it back;
                // otherwise the old rows would be shown again.
                onClearHistory();
                refreshHistory();
            }
        });
        refreshHistory();
    }

    private void search() {
        // The query is trimmed, so "  tea " is saved as "tea". A blank query is not saved, but
        // onSearch and showResult still run, so the subclass must handle an empty query itself.
        String keyword = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            onSaveKeyword(keyword);
        }
        onSearch();
        // Reloaded after onSaveKeyword so a newly saved keyword shows up at once.
        refreshHistory();
        if (getResultView() != null) {
            showResult();
        }
    }

    private void refreshHistory() {
        historyAdapter.clear();
        // getHistoryKeywords must not return null, because ArrayAdapter.addAll iterates the
        // collection it is given.
        historyAdapter.addAll(getHistoryKeywords());
    }

    protected abstract void onInputChanged(String txt);

    protected abstract void onClearHistory();

    protected abstract void onSaveKeyword(String txt);

    protected abstract void onSearch();

    protected abstract ArrayList<String> getHistoryKeywords();

    protected abstract View getResultView();

    protected abstract void showResult();

    protected abstract void hideResult();
}
