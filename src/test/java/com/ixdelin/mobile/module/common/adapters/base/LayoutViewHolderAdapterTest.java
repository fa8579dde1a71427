/*
 * Checks LayoutViewHolderAdapter with a minimal subclass built on the framework's
 * simple_list_item_1 row. getView inflates a row, stores a ViewHolder as its tag and calls
 * convert. A row passed back for reuse is returned as is with the same holder. A click wired
 * through the holder reaches onChildClick with the row's current position.
 */
package com.ixdelin.mobile.module.common.adapters.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.adapters.base.listener.OnChildClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutViewHolderAdapterTest {

    static class NameAdapter extends LayoutViewHolderAdapter<String> implements OnChildClickListener {
        final List<String> clicks = new ArrayList<>();

        NameAdapter(List<String> names) {
            super(RuntimeEnvironment.getApplication(), names, android.R.layout.simple_list_item_1);
        }

        @Override
        protected ViewHolder createViewHolder(View convertView) {
            // The holder receives the adapter itself, which is also the OnChildClickListener that
            // clicks are reported to.
            return new ViewHolder(this, convertView);
        }

        @Override
        public void convert(ViewHolder holder, String item, int position) {
            // Passing the holder as the click listener lets it find the row's position when the
            // click happens.
            holder.setText(item, android.R.id.text1).setOnClickListener(android.R.id.text1, holder);
        }

        @Override
        public void onChildClick(View view, int position, ViewHolder vh) {
            clicks.add(position + ":" + ((TextView) view).getText());
        }
    }

    @Test
    public void rowsAreReusedConvertedAndReportChildClicksWithTheirPosition() {
        NameAdapter adapter = new NameAdapter(Arrays.asList("张三", "李四"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        View row = adapter.getView(0, null, parent);
        assertEquals("张三", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        Object holder = row.getTag();
        // Reusing the row for position 1 rebinds it to the second name, so the later click reports
        // 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertSame(holder, row.getTag());

        row.findViewById(android.R.id.text1).performClick();
        assertEquals(Arrays.asList("1:李四"), adapter.clicks);
    }
}
