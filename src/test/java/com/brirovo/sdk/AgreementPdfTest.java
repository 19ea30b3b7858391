/*
 * Drives the PDF agreement plugin through an SdkHost and checks the whole preview flow. A cache
 * query answers "0" before anything is saved. A preview call starts PDFPreviewActivity for a
 * result, and the result handed back to the host activity settles the callback that has waited
 * since that call. The preview keeps its confirm button disabled and its checkbox row hidden until
 * the reader jumps to the bottom, and only a ticked box enables confirming. Confirming answers "1"
 * and makes the same name cached afterwards, going back answers "2", and names that climb out of
 * the cache folder with ".." answer "0".
 */
package com.brirovo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.brirovo.sdk.activity.PDFPreviewActivity;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementPdfTest {
    /**
     * Service name under which the host dispatches every action in these tests.
     */
    private static final String PDF = "HKTakePhotaAndVideo";
    /**
     * A minimal two-page PDF: a catalog, a page tree with Count 2, and two 200 by 200 pages, so
     * the preview has a last page distinct from the first.
     */
    private static final String TWO_PAGES = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
            + "2 0 obj <</Type /Pages /Kids [3 0 R 4 0 R] /Count 2>> endobj\n"
            + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 200]>> endobj\n"
            + "4 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 200]>> endobj\n"
            + "trailer <</Root 1 0 R>>\n%%EOF\n";

    /**
     * One-element JSON array holding only the file name, the shape the cache query reads; the name
     * is spliced in unescaped, so it must not contain quotes.
     */
    private static String file(String name) {
        return "[{\"protocol_FileName\":\"" + name + "\"}]";
    }

    /**
     * JSONObject escapes every field here, unlike file(). ISO_8859_1 turns each char of TWO_PAGES
     * into exactly one byte, so the Base64 payload is the ASCII PDF text byte for byte.
     */
    private static String preview(String name) throws Exception {
        return "[" + new JSONObject().put("protocol_FileName", name).put("protocolTitle", "风险揭示书")
                .put("PDF_BASE64", Base64.encodeToString(TWO_PAGES.getBytes(StandardCharsets.ISO_8859_1), Base64.DEFAULT))
                .put("subTitle", "请阅读至最后一页").put("protocolType", "1").put("checkboxText", "我已阅读并同意") + "]";
    }

    @Test
    public void aSavedAgreementNeedsItsBoxTickedAndIsFoundTheSecondTime() throws Exception {
        SdkHost host = new SdkHost();
        assertEquals("0", host.call(PDF, "hasCachePDFProtocolFile", file("hk/risk.pdf")).getString("result"));
        // exec keeps the callback open, because the answer only comes once the preview activity
        // returns.
        CallbackContext shown = host.exec(PDF, "previewProtocolPDFByJYBNative", preview("hk/risk.pdf"));

        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        // The test later hands the result back through this same started intent, so the request
        // code must survive the round trip.
        assertEquals(100, started.requestCode);
        // Building from the plugin's intent gives the preview exactly the extras the plugin put
        // in: title, notice, PDF bytes and checkbox text.
        PDFPreviewActivity pdf = Robolectric.buildActivity(PDFPreviewActivity.class, started.intent).setup().get();
        assertEquals("请阅读至最后一页", ((TextView) pdf.findViewById(R.id.tv_notice)).getText().toString());
        View ok = pdf.findViewById(R.id.pdf_btn_ok);
        View agree = pdf.findViewById(R.id.ll_check);
        assertFalse(ok.isEnabled());
        assertEquals(View.GONE, agree.getVisibility());
        // Jumping to the bottom counts as reading to the end, which is what reveals the agree row.
        pdf.findViewById(R.id.iv_to_bottom).performClick();
        assertEquals(View.VISIBLE, agree.getVisibility());
        ((CheckBox) pdf.findViewById(R.id.pdf_checkbox)).setChecked(true);
        assertTrue(ok.isEnabled());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(pdf).getResultCode());

        // Robolectric never returns results by itself, so RESULT_OK is handed to the host activity
        // by hand here.
        shadowOf(host.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertEquals("1", SdkHost.next(shown).getString("result"));
        // Confirming saved the file under its name, so the same query now answers "1".
        assertEquals("1", host.call(PDF, "hasCachePDFProtocolFile", file("hk/risk.pdf")).getString("result"));
    }

    @Test
    public void leavingThePreviewIsNoAgreement() throws Exception {
        SdkHost host = new SdkHost();
        CallbackContext shown = host.exec(PDF, "previewProtocolPDFByJYBNative", preview("back.pdf"));
        ShadowActivity.IntentForResult started = shadowOf(host.activity).getNextStartedActivityForResult();
        PDFPreviewActivity pdf = Robolectric.buildActivity(PDFPreviewActivity.class, started.intent).setup().get();
        pdf.findViewById(R.id.pdf_iv_back).performClick();
        // Whatever result code the back button left is forwarded with no data intent, just as the
        // system would after the preview finishes.
        shadowOf(host.activity).receiveResult(started.intent, shadowOf(pdf).getResultCode(), null);
        assertEquals("2", SdkHost.next(shown).getString("result"));
    }

    @Test
    public void aNameOutsideTheCacheFolderIsRefused() throws Exception {
        SdkHost host = new SdkHost();
        // call answers synchronously, so the ".." name is refused before any preview could start.
        assertEquals("0", host.call(PDF, "previewProtocolPDFByJYBNative", preview("../../outside.pdf")).getString("result"));
        assertEquals("0", host.call(PDF, "hasCachePDFProtocolFile", file("../../outside.pdf")).getString("result"));
        // Nothing may exist at the resolved path outside the cache folder, which shows the refused
        // preview also wrote nothing.
        assertFalse(new File(KwlOpenConfig.getInstance().getFullCacheDir(), "../../outside.pdf").exists());
    }
}
