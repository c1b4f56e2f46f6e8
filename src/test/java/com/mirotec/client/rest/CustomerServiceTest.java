/*
 * Opens the customer-service screen after login with report type 0. It checks that the list shows
 * three topics in order and that the row matching the passed report type is the checked one.
 */
package com.mirotec.client.rest;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotec.client.teacher.R;
import com.mirotec.client.ui.settings.CustomerServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends RestTestBase {

    @Test
    public void topicsShowWithTheReportTypeChecked() throws Exception {
        loginAsTeacher();
        Intent start = new Intent(context, CustomerServiceActivity.class).putExtra("report_type", 0);
        CustomerServiceActivity screen = Robolectric.buildActivity(CustomerServiceActivity.class, start).setup().get();
        ListView rows = contentList(screen);
        // Rows exist as views only after layout, so without it the text checks below would find no
        // children.
        layout(rows);

        assertEquals(3, rows.getCount());
        assertEquals("Change the mobile number",
                ((TextView) rows.getChildAt(0).findViewById(R.id.setting_text)).getText().toString());
        assertEquals("Other questions",
                ((TextView) rows.getChildAt(2).findViewById(R.id.setting_text)).getText().toString());
        // Report type 0 passed in the intent becomes checked position 0.
        assertEquals(0, rows.getCheckedItemPosition());
    }
}
