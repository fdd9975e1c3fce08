/*
 * Presents six TV channel buttons from layout_tv_tab and opens the video player for the chosen
 * one. initView inflates the layout into this view, looks up each button and registers this class
 * as their listener. On a tap, onClick first stops the audio service. It then hands a channel
 * position to TVActivity through its static index field, starts that activity, and logs an Answers
 * custom event named after the channel.
 */
package brivovan.mauritiusradio.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.service.AudioStreamService;
import brivovan.mauritiusradio.tv_player.TVActivity;

public class TVLayout extends RelativeLayout implements View.OnClickListener{

    RelativeLayout layout_2;

    RelativeLayout btnMBC1;
    RelativeLayout btnMBC2;
    RelativeLayout btnMBC3;
    RelativeLayout btnMBC4;
    RelativeLayout btnCine12;
    RelativeLayout btnPlaySport11;

    private Context context;
    /**
     * HLS playlist addresses per channel, kept as public statics. launchTV passes only a position,
     * never one of these addresses.
     */
    public static String urlMBC1="http://35.162.166.19/live/test1/index.m3u8";
    public static String urlMBC2="http://35.162.170.39/live/test1/index.m3u8";
    public static String urlMBC3="http://35.162.102.143/live/test1/index.m3u8";
    public static String urlMBC4="http://35.163.207.193/live/test1/index.m3u8";
    public static String urlCine12="http://35.162.79.148/live/test1/index.m3u8";
    public static String urlSport11="http://de51d013w5xfe.cloudfront.net/live/test1/index.m3u8";

    public TVLayout(Context context) {
        super(context);
        initView(context);
    }

    public TVLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TVLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context){
        this.context = context;

        // attachToRoot is true, so the inflated children become children of this view and the
        // returned value is this view.
        layout_2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_tv_tab,this, true);

        btnMBC1 = findViewById(R.id.btnPlayMBC1);
        btnMBC2 = findViewById(R.id.btnPlayMBC2);
        btnMBC3 = findViewById(R.id.btnPlayMBC3);
        btnMBC4 = findViewById(R.id.btnPlayMBC4);
        btnCine12 = findViewById(R.id.btnPlayCine12);
        btnPlaySport11 = findViewById(R.id.btnPlaySport11);

        btnMBC1.setOnClickListener(this);
        btnMBC2.setOnClickListener(this);
        btnMBC3.setOnClickListener(this);
        btnMBC4.setOnClickListener(this);
        btnCine12.setOnClickListener(this);
        btnPlaySport11.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Runs on every tap, even one matching no branch, so any radio stream is stopped before a
        // channel opens.
        context.stopService(new Intent(context, AudioStreamService.class));

        // Positions 0 to 5 follow btnMBC1, btnMBC2, btnMBC3, btnMBC4, btnCine12 and btnPlaySport11
        // in that order. Each event is logged only after the activity start has been requested.
        if(v== btnMBC1){
            launchTV(0);
            Answers.getInstance().logCustom(new CustomEvent("MBC1"));
        }
        else if(v== btnMBC2){
            launchTV(1);
            Answers.getInstance().logCustom(new CustomEvent("MBC2"));
        }
        else if(v== btnMBC3){
            launchTV(2);
            Answers.getInstance().logCustom(new CustomEvent("MBC3"));
        }
        else if(v== btnMBC4){
            launchTV(3);
            Answers.getInstance().logCustom(new CustomEvent("MBC4"));
        }
        else if(v== btnCine12){
            launchTV(4);
            Answers.getInstance().logCustom(new CustomEvent("Cine12"));
        }
        else if(v== btnPlaySport11){
            launchTV(5);
            Answers.getInstance().logCustom(new CustomEvent("Sport11"));
        }

    }

    /**
     * Hands the position over through a static field rather than an intent extra. It therefore has
     * to be written before startActivity, and the last value written is the one in place for the
     * new activity.
     */
    private void launchTV(int index){

        TVActivity.index=index;

        Intent intent = new Intent(context,TVActivity.class);
        context.startActivity(intent);
    }
}
