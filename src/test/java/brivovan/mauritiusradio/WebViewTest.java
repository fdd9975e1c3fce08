/*
 * Tests the newspaper page and the in-app browser activity. WebView here is the app's activity
 * class brivovan.mauritiusradio.ui.WebView, so the platform android.webkit.WebView is always
 * written out in full. Each newspaper button's started intent is replayed into a built activity,
 * and ShadowWebView then drives its chrome and view clients by hand. The tests check the title and
 * URL for each site, the 40 percent progress threshold, links staying inside the view, and the
 * back key walking history before it finishes the page.
 */
package brivovan.mauritiusradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.ui.WebListLayout;
import brivovan.mauritiusradio.ui.WebView;

public class WebViewTest extends AppTestSupport {

    /**
     * Asserts the intent targets the browser activity before building it from that intent, so a
     * wrong target fails here rather than later.
     */
    private static WebView open(Intent intent) {
        assertEquals(WebView.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebView.class, intent).setup().get();
    }

    /**
     * Calls onKeyDown directly, so only the activity's own key handling runs, not the framework's
     * dispatch.
     */
    private static void pressBack(WebView activity) {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void newspaperButtonsOpenTheirSiteWhichShowsPast40PercentKeepsLinksInsideAndBackWalksHistory() {
        TabbedActivity activity = startSynced();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 6 is the seventh tab, Newspapers. Idling the main looper lets the pager create that
        // page before it is searched.
        pager.setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        WebListLayout list = viewsOf(pager, WebListLayout.class).get(0);
        int[] buttons = {R.id.btnLexpress, R.id.btnIonNews, R.id.btnDefimedia, R.id.btnTopFmWeb};
        String[] urls = {"https://www.lexpress.mu", "https://ionnews.mu", "https://defimedia.info", "https://www.topfmradio.com/media-center/news"};
        String[] titles = {"L'EXPRESS.MU", "ION NEWS", "DEFIMEDIA", "TOPFMRADIO"};
        WebView page = null;
        // Each click's started intent is consumed in turn. page keeps the last one opened, the Top
        // FM site, for the checks below.
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(buttons[i]).performClick();
            page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.txtWebTitle)).getText().toString());
            assertEquals(urls[i], shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        }

        android.webkit.WebView webView = page.findViewById(R.id.webView);
        ShadowWebView shadowWeb = shadowOf(webView);
        // At 40 the page stays hidden with the spinner shown, and at 41 it switches, so the page
        // shows only above 40.
        shadowWeb.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressLoading).getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(webView, 41);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.progressLoading).getVisibility());

        // Returning true means the app handles the link itself and loads it in the same view, so
        // it becomes the last loaded URL.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.topfmradio.com/story"));
        assertEquals("https://www.topfmradio.com/story", shadowWeb.getLastLoadedUrl());

        // While history can go back, back calls goBack and leaves the page open. Once it cannot,
        // the count stays at 1 and the activity finishes.
        shadowWeb.setCanGoBack(true);
        pressBack(page);
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowWeb.setCanGoBack(false);
        pressBack(page);
        assertEquals(1, shadowWeb.getGoBackInvocations());
        assertTrue(page.isFinishing());
    }

    @Test
    public void backArrowClosesThePage() {
        // Built without an intent, so the back arrow must close the page even when no site URL was
        // given.
        WebView page = Robolectric.buildActivity(WebView.class).setup().get();
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }
}
