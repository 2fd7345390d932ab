/*
 * Opens the backpack screen for a logged-in user and follows its unused-ticket tab through paging
 * and into one ticket's exchange code.
 */
package com.soltarix.mktv.usercentre;

import android.content.Intent;
import android.view.View;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.usercentre.backpack.MyBackpackAty;
import com.soltarix.mktv.usercentre.backpack.ui.UnusedBackpackFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class MyBackpackAtyTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    @Test
    public void unusedTicketsPageAndShowTheirExchangeCode() {
        Views.login(true);
        MyBackpackAty backpack = Robolectric.buildActivity(MyBackpackAty.class,
                new Intent(RuntimeEnvironment.getApplication(), MyBackpackAty.class)).setup().visible().get();
        assertNotNull(Views.find(backpack.getWindow().getDecorView(), "未使用"));
        // Counting inside this fragment's view keeps tickets on other backpack tabs out of the
        // counts. findFirst().get() throws if the fragment is not attached yet.
        View root = backpack.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UnusedBackpackFragment).findFirst().get().getView();
        waitFor(() -> Views.count(root, "观影券") == 5);
        Views.click(root, "加载更多");
        // The first page shows 5 tickets and one tap of the load-more button brings 2 more. Since
        // that was the last page, the button is removed.
        waitFor(() -> Views.count(root, "观影券") == 7);
        assertEquals(null, Views.find(root, "加载更多"));
        Views.click(root, "观影券1  2030-01-01");
        waitFor(() -> Views.find(root, "兑换码：MK-7788") != null);
    }
}
