package com.welnetia.phonebook;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.welnetia.phonebook.helper.CommonUtils;
import com.welnetia.phonebook.view.HomeActivity;
import com.welnetia.phonebook.view.LanguageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {

    @Test
    public void choosingHindiSavesItAndOpensHome() throws Exception {
        phone.PhoneHost.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.CALL_PHONE");
        LanguageActivity activity = Robolectric.buildActivity(LanguageActivity.class,
                new Intent().putExtra("newUser", true)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rvLanguage);
        assertEquals(9, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llListItem).performClick();
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        activity.findViewById(R.id.tvSelect).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hi", CommonUtils.getPreferencesString(activity, "language"));
    }
}
