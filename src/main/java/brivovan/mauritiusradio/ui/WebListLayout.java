/*
 * Lists four news sites as buttons from layout_list_web, and each button opens the in-app WebView
 * activity on its site. Each listener writes the target address and heading into WebView's static
 * url and title fields, and only then starts the activity, which reads those fields in onCreate.
 * Because the values live in statics, the most recent tap decides what the next WebView shows.
 */
package brivovan.mauritiusradio.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import brivovan.mauritiusradio.feature.R;

public class WebListLayout extends RelativeLayout {

    private RelativeLayout relativeLayout;

    private Context context;


    public WebListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public WebListLayout(Context context) {
        super(context);
        initView(context);
    }

    public WebListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Protected, so a subclass may override it. Because every constructor calls it, an override
     * runs before the subclass's own field initialisers have run.
     */
    protected void initView(Context context){
        this.context = context;

        // With attachToRoot true, the returned view is this layout itself.
        relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_list_web,this, true);

        // The buttons are looked up inline and not stored. Each id must exist in layout_list_web,
        // or setOnClickListener is called on null and throws.
        findViewById(R.id.btnLexpress).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // url and title must be set before startActivity, because onCreate reads them from
                // the statics.
                WebView.url = "https://www.lexpress.mu";
                WebView.title = "L'EXPRESS.MU";
                context.startActivity(new Intent(context,WebView.class));
            }
        });
        findViewById(R.id.btnIonNews).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView.url = "https://ionnews.mu";
                WebView.title = "ION NEWS";
                context.startActivity(new Intent(context, WebView.class));
            }
        });
        findViewById(R.id.btnDefimedia).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView.url="https://defimedia.info";
                WebView.title="DEFIMEDIA";
                context.startActivity(new Intent(context, WebView.class));
            }
        });
        findViewById(R.id.btnTopFmWeb).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebView.url="https://www.topfmradio.com/media-center/news";
                WebView.title="TOPFMRADIO";
                context.startActivity(new Intent(context, WebView.class));
            }
        });
    }



}
