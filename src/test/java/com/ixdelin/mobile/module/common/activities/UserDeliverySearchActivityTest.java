package com.ixdelin.mobile.module.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixdelin.mobile.module.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDeliverySearchActivityTest {

    @Test
    public void searchReturnsTheKeywordAndKeepsItFirstInHistory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDeliverySearchActivity.class)
                .putExtra("intent_key_search_txt", "张三");
        UserDeliverySearchActivity activity = Robolectric.buildActivity(UserDeliverySearchActivity.class, intent).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        assertEquals("张三", input.getText().toString());

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("张三", shadowOf(activity).getResultIntent().getStringExtra("intent_key_result_txt"));
        assertTrue(activity.isFinishing());
        assertEquals("张三", UserDeliverySearchActivity.loadKeywords(activity).get(0));
    }
}
