/*
 * Checks two new-stock screens. The robot agreement's acceptance opens the robot service on the
 * first try and is refused on the second. The new-stock browser's web page file input is routed
 * through an activity result back to the page's callback. Both screens are built directly from
 * intents the tests put together.
 */
package com.android.dazhihui.ui.delegate.screen.newstock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.android.dazhihui.R;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.screen.BrowserFragment;
import com.android.dazhihui.ui.widget.MyWebVeiw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewStockScreensTest extends SuitabilityFixture {

    @Test
    public void acceptingTheRobotAgreementOpensTheRobotOnceAndOnlyOnce() throws Exception {
        logIn("10001234", "123456", 0);
        Intent intent = new Intent().putExtra("content", "打新机器人将按您的设置自动申购新股。");
        // The content extra supplies the agreement text the screen shows.
        final NewRobotRiskAgreementActivity first = Robolectric.buildActivity(NewRobotRiskAgreementActivity.class, intent).setup().get();
        first.findViewById(R.id.btn).performClick();
        // On success the screen finishes, shows the success toast and starts NewRobotTabActivity.
        Wait.until(first::isFinishing);
        assertEquals("打新机器人服务开通成功", ShadowToast.getTextOfLatestToast());
        assertEquals(NewRobotTabActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // A second screen on the same intent finds the service already opened: it only toasts and
        // stays open, so the opening happens once.
        final NewRobotRiskAgreementActivity again = Robolectric.buildActivity(NewRobotRiskAgreementActivity.class, intent).setup().get();
        again.findViewById(R.id.btn).performClick();
        Wait.until(() -> "您已开通打新机器人服务".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void thePagesFileInputGetsTheFilePickedWithoutAHeader() {
        Intent intent = new Intent().putExtra("nexturl", "http://127.0.0.1/newstock.html").putExtra("names", "新股申购")
                .putExtra("ISSHOWTITLE", true).putExtra("isToMain", false);
        NewStockBrowerActivity screen = Robolectric.buildActivity(NewStockBrowerActivity.class, intent).setup().get();
        BrowserFragment page = (BrowserFragment) screen.getSupportFragmentManager().findFragmentByTag("browserFragment");
        assertTrue(page.getView() instanceof MyWebVeiw);
        // Array holder, so the anonymous callback can hand its value out.
        final Uri[][] picked = new Uri[1][];
        // Calls the page's chrome client as a web page's file input would, with null chooser
        // params.
        shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // The chooser is started for a result under the request code FILE_CHOOSER.
        assertEquals(MyWebVeiw.FILE_CHOOSER, shadowOf(screen).getNextStartedActivityForResult().requestCode);
        Uri file = Uri.parse("content://files/id_card.jpg");
        // Delivering that result passes the file to the callback as a one-element array and clears
        // uploadMessage afterwards.
        screen.onActivityResult(MyWebVeiw.FILE_CHOOSER, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
        assertNull(page.webView.uploadMessage);
    }
}
