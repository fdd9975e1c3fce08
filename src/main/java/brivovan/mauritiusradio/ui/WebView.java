/*
 * Loads one page in an embedded browser with JavaScript on, taking the address and heading from
 * the static url and title fields. The browser stays hidden behind a loading view until the page
 * reports more than 40 percent progress, and then the two swap. Links followed inside the page
 * load in the same browser. The back key steps through page history before closing the activity,
 * while the header back button closes it at once. Each opening logs an Answers custom event built
 * from the lowercased title.
 */
package brivovan.mauritiusradio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import brivovan.mauritiusradio.feature.R;

public class WebView extends Activity{

    ImageView btnBack;
    RelativeLayout progressLoading;

    /**
     * Defaults that stay in effect when the activity starts without a caller having set these
     * fields.
     */
    public static String url="http://www.lexpress.mu";
    public static String title="Lexpress.mu";

    private android.webkit.WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        btnBack = findViewById(R.id.btnBack);
        webView = findViewById(R.id.webView);
        webView.loadUrl(url);
        webView.getSettings().setJavaScriptEnabled(true);
        // Hidden until the progress callback below reveals it, so a half-drawn page is not shown.
        webView.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //Initialize PROGRESS LOADING
        progressLoading = findViewById(R.id.progressLoading);

        //Progress Bar
        progressLoading.setVisibility(View.VISIBLE);

        //Show the page once loading passes 40%
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int progress) {


                try {
                    // The visibility check makes the swap happen only once. With progress reports
                    // of 10, 35, 60 and 100, the views switch at 60, and the report at 100 finds
                    // the loading view already gone.
                    if(progress > 40 && progressLoading.getVisibility()==View.VISIBLE){
                        progressLoading.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }


            }
        });


        webView.setWebViewClient(new WebViewClient() {

            // Loading the address in this view and returning true keeps every navigation,
            // including link taps, inside the activity. The url parameter here shadows the static
            // field.
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

        });

        TextView txtwebTitle = findViewById(R.id.txtWebTitle);
        txtwebTitle.setText(title);

        // title must not be null at this point. For example, a title of "ABC" logs an event named
        // "Website-abc".
        Answers.getInstance().logCustom(new CustomEvent("Website-"+title.toLowerCase()));


    }

    /**
     * Only a key-down of the back key is consumed. Returning true stops the default back handling,
     * which would close the activity even when the page still has history.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ( event.getAction() ==  KeyEvent.ACTION_DOWN ) {
            if ( keyCode ==  KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
