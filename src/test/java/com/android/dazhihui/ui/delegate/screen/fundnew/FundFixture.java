/*
 * Shared helpers for the fund screen tests, built on SuitabilityFixture, which supplies the login,
 * the server calls, dialog lookup and tapping. The usual path is fundScreen (login, then open),
 * then page to reach a tab's fragment, or fromFundMenu to build the activity that a fund menu row
 * starts. After that, answer and passSuitability work through the dialogs in order, and shares
 * reads the resulting holding back from the server. Every step polls with Wait.until, because the
 * screens load their tabs, lookups and dialogs asynchronously.
 */
package com.android.dazhihui.ui.delegate.screen.fundnew;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.ScreenText;
import com.android.dazhihui.Wait;
import com.android.dazhihui.ui.delegate.model.RequestBuilder;
import com.android.dazhihui.ui.delegate.model.TradeData;
import com.android.dazhihui.ui.delegate.screen.Appropriateness.SuitabilityFixture;
import com.android.dazhihui.ui.delegate.screen.FundActivity;
import com.android.dazhihui.ui.screen.stock.TradeLiCaiFragment;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Test support: the fund screens after a login, their tabs' pages, the dialogs they show. */
public abstract class FundFixture extends SuitabilityFixture {
    /** The fund screen of a trade menu entry ("menu" extra; none: the fund entry), once its tabs are there. */
    protected FundActivity fundScreen(Intent intent) throws Exception {
        // The login must come first: the fund screen loads its tabs only for a logged-in account.
        logIn("10001234", "123456", 0);
        return open(intent);
    }

    /** The fund screen of a trade menu entry, once its tabs are there (after a login). */
    protected static FundActivity open(Intent intent) throws Exception {
        final FundActivity screen = Robolectric.buildActivity(FundActivity.class, intent).setup().get();
        // The tabs arrive after the activity is created, so the method returns only once the pager
        // has an adapter with at least one page. Otherwise page() would find no tab to show.
        Wait.until(() -> pager(screen) != null && pager(screen).getAdapter() != null
                && pager(screen).getAdapter().getCount() > 0);
        return screen;
    }

    protected static ViewPager pager(FundActivity screen) {
        return (ViewPager) screen.findViewById(R.id.market_pager);
    }

    /** Shows a tab and gives its page. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T page(FundActivity screen, int tab) throws Exception {
        // false switches without a smooth scroll, so the new page is current at once.
        pager(screen).setCurrentItem(tab, false);
        // The tab pages are child fragments of the TradeLiCaiFragment in fund_pager_frame, not
        // fragments of the activity itself.
        TradeLiCaiFragment host = (TradeLiCaiFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fund_pager_frame);
        // A one-element array holds the result, because the lambda may only capture effectively
        // final variables.
        final Fragment[] found = new Fragment[1];
        Wait.until(() -> {
            for (Fragment f : host.getChildFragmentManager().getFragments()) {
                // Keeps the last fragment that is both user-visible and has a view. The loop is
                // retried until the newly selected page qualifies.
                found[0] = f.getUserVisibleHint() && f.getView() != null ? f : found[0];
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    /** The screen a tap on the fund menu's row opens. */
    protected <T extends Activity> T fromFundMenu(Class<T> screen, int row) throws Exception {
        FundActivity fund = fundScreen(new Intent());
        View list = page(fund, 0).getView();
        // Tab 0's page is the fund menu list; clicking a row only records an intent.
        shadowOf((android.widget.ListView) list).performItemClick(row);
        // The recorded intent is used to build and set up the target activity, because Robolectric
        // never starts it itself.
        return Robolectric.buildActivity(screen, shadowOf(fund).getNextStartedActivity()).setup().get();
    }

    /** The purchase screen (fund menu row 1) with a fund looked up and an amount typed and confirmed. */
    protected FundEntrustNew purchase(String code, String amount) throws Exception {
        // Row 1 of the fund menu is the purchase screen.
        FundEntrustNew screen = fromFundMenu(FundEntrustNew.class, 1);
        ((EditText) screen.findViewById(R.id.fe_tx1)).setText(code);
        // The amount is typed only after the lookup has filled in the fund name and enabled
        // charge_type. Typing it earlier would race the lookup.
        Wait.until(() -> screen.fundNameText.getText().length() > 0 && screen.findViewById(R.id.charge_type).isEnabled());
        ((EditText) screen.findViewById(R.id.fe_tx2)).setText(amount);
        screen.findViewById(R.id.fe_btn).performClick();
        // Confirms the purchase prompt and leaves any later dialogs, such as suitability and
        // large-amount checks, to the caller.
        answer(screen, "申购提示", "确定");
        return screen;
    }

    /** Taps the (clickable) list row that shows a text. */
    protected static void tapRow(View root, String text) {
        // Only touchable ViewGroups count, so the tap lands on the row itself rather than on one
        // of its text views.
        for (View view : root.getTouchables()) {
            if (view instanceof ViewGroup && ScreenText.texts(view).contains(text)) {
                view.performClick();
                // Runs the work the click posted to the main looper before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no row shows the text, instead of silently tapping nothing.
        throw new AssertionError("no row " + text);
    }

    /** Waits until a text view under a root shows a text. */
    protected static void waitForText(final View root, final int id, final String text) throws Exception {
        // Polls until the text matches exactly, because the screens fill their fields after their
        // lookups return.
        Wait.until(() -> text.equals(((TextView) root.findViewById(id)).getText().toString()));
    }

    /** Taps a button of the dialog with a text that starts so. */
    protected static void answer(Activity activity, String start, String button) throws Exception {
        Wait.until(() -> shows(activity, start));
        // Only runs once the matching dialog is showing, so the tap cannot land on an older
        // dialog.
        tap(ScreenText.shownDialog(activity).getView(), button);
    }

    /** Passes the suitability check of a matching product: reads its document, if any, agrees, continues. */
    protected static void passSuitability(Activity activity, String document) throws Exception {
        // The order matters: the document, if any, is opened and confirmed first, then the
        // checkbox is ticked, and only then is "继续购买" tapped.
        View confirmation = dialog(activity, "适当性确认").getView();
        if (document != null) {
            tap(confirmation, document);
            tap(dialog(activity, document).getView(), "确认");
        }
        confirmation.findViewById(R.id.img_checkbox).performClick();
        tap(confirmation, "继续购买");
    }

    /** Whether the shown dialog of an activity has a text that starts so. */
    protected static boolean shows(Activity activity, String start) {
        // Returns false while no dialog is showing, or while its view does not exist yet, so
        // Wait.until keeps polling instead of throwing.
        if (ScreenText.shownDialog(activity) == null || ScreenText.shownDialog(activity).getView() == null) {
            return false;
        }
        for (String text : ScreenText.texts(ScreenText.shownDialog(activity).getView())) {
            // A prefix match lets callers give only the start of a message, for example
            // "赎回后剩余50.00份", without knowing the rest of the text.
            if (text.startsWith(start)) {
                return true;
            }
        }
        return false;
    }

    /** The shares of a fund held, as the OTC holdings list tells them ("" when none). */
    protected static String shares(String code) throws Exception {
        RequestBuilder holdings = call(TradeData.createRequest("12696").put("6002", code));
        // A fund with no holding has no row at all, so the method returns "" instead of reading
        // row 0.
        return holdings.getRowCount() == 0 ? "" : holdings.getValue(0, "1092");
    }
}
