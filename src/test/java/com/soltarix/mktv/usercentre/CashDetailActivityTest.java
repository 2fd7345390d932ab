/*
 * Drives the wallet screen to its withdraw-history entry, then checks that the history list loads
 * a first page and, once scrolled to its end, a second and last page followed by the no-more
 * footer.
 */
package com.soltarix.mktv.usercentre;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.soltarix.mktv.AppHarness;
import com.soltarix.mktv.R;
import com.soltarix.mktv.cash.CashDetailActivity;
import com.soltarix.mktv.usercentre.MyWalletActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.soltarix.mktv.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashDetailActivityTest {

    @BeforeClass
    public static void startServer() {
        AppHarness.start();
    }

    @Test
    public void theWalletOpensTheWithdrawHistoryWhichPagesTo25() {
        Views.login(true);
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().visible().get();
        View walletRoot = wallet.getWindow().getDecorView();
        waitFor(() -> Views.find(walletRoot, "60钻石") != null && Views.find(walletRoot, "充值60个钻石") != null);
        Views.click(walletRoot, "提现记录");
        // getNextStartedActivity only pops the intent that the click queued, because Robolectric
        // launches nothing on its own. That is why the history screen is built by hand below.
        assertEquals(CashDetailActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());

        CashDetailActivity cash = Robolectric.buildActivity(CashDetailActivity.class).setup().visible().get();
        RecyclerView list = cash.findViewById(R.id.recycle_view);
        // The count includes one footer row, so 21 is a first page of 20 records plus the footer.
        // Scrolling to index 20 reaches that footer and asks for the next page. That page brings 5
        // more records, so 25 records plus the footer make 26.
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollToPosition(20);
        waitFor(() -> list.getAdapter().getItemCount() == 26);
        list.scrollToPosition(25);
        AppHarness.advance(100);
        assertNotNull(Views.find(list, "提现34元"));
        assertNotNull(Views.find(list, "没有更多了"));
    }
}
