/*
 * Shows a set of station buttons from fragment_radio and turns each tap into a request to the
 * audio streaming service. All three constructors go through initView, which inflates the layout
 * into this view and then registers this class as the click listener of every button. onClick
 * matches the tapped view by reference and passes that station's stream address and display name
 * to startRadio. It then records the station's position in TabbedActivity's shared static
 * currentIndex. Stream and artwork addresses are public static fields, readable without an
 * instance.
 */
package brivovan.mauritiusradio.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import brivovan.mauritiusradio.TabbedActivity;
import brivovan.mauritiusradio.feature.R;
import brivovan.mauritiusradio.model.Radio;
import brivovan.mauritiusradio.service.AudioStreamService;

public class RadioLayout extends RelativeLayout implements View.OnClickListener{

    RelativeLayout layout_2;
    public static Radio.Ads adsBanner;

    private RelativeLayout btnPlayTopFm,btnBestFM;
    private RelativeLayout btnPlayRadioPlus;
    private RelativeLayout btnPlayRadioOne;
    private RelativeLayout btnPlayRadioMaurice;
    private RelativeLayout btnPlayMusicFM;
    private RelativeLayout btnPlayKoolFM;
    private RelativeLayout btnPlayTaalFM;
    private RelativeLayout btnRodriguesFM;
    private RelativeLayout btnNRJMaurice;

    private Context context;

    /**
     * Stream addresses, one per station, sent to the service as the radio_url extra. They mix HLS
     * playlists (m3u8), one RTSP address and one direct MP3 stream.
     */
    public static String radioPlus= "http://webcast.orange.mu:1935/RadioPlus/RadioPlus.sdp/playlist.m3u8",
                        radioOne="http://173.208.157.101:8020/stream",
                        radioMaurice="http://202.123.27.133/hls-live/audio-only/radiomaurice/_definst_/liveevent/livestream.m3u8",
                        musicFM="http://202.123.27.133/hls-live/audio-only/musicfm/_definst_/liveevent/livestream.m3u8",
                        topFm="rtsp://webcast.orange.mu:1935/TopFM/TopFM.sdp",
                        rodriguesFM="http://202.123.27.133/hls-live/audio-only/rodfm/_definst_/liveevent/livestream.m3u8",
                        taalFM="http://202.123.27.133/hls-live/audio-only/taalfm/_definst_/liveevent/livestream.m3u8",
                        koolFM="http://202.123.27.133/hls-live/audio-only/koolfm/_definst_/liveevent/livestream.m3u8",
                        bestFM="http://202.123.27.133/hls-live/audio-only/bestfm/_definst_/liveevent/livestream.m3u8",
                        nrjMaurice="http://cdn.nrjaudio.fm/adwz1/mu/55802/mp3_128.mp3";

    /**
     * Artwork addresses per station, exposed as public statics alongside the stream addresses.
     */
    public static String   radioPlusImg    ="https://i1.sndcdn.com/avatars-000131341068-ze2eh5-t500x500.jpg",
                            radioOneImg     ="http://www.laplusgrandediscothequedumonde.com/img/partenaire/radio-one.jpg",
                            radioMauriceImg ="http://images.radio.orange.com/radios/large_radio_moris.png",
                            musicFMImg      ="http://static.wixstatic.com/media/562c9a_ba87655e4501461e870d43357070eb38.png_srz_312_116_85_22_0.50_1.20_0.00_png_srz",
                            topFmImg        ="https://static-media.streema.com/media/object-images/258fa8566461c95022700b59709caaeb.png",
                            rodriguesFMImg  ="https://i.guim.co.uk/img/static/sys-images/Guardian/Pix/pictures/2009/4/10/1239362916534/Fishing-in-the-lagoon-to--002.jpg?w=620&q=55&auto=format&usm=12&fit=max&s=077f7b8197bb4aabe117427d23f35e52",
                            taalFMImg       ="https://static-media.streema.com/media/object-images/b785223d-48bd-4b98-85ff-56147eeee69d.jpg",
                            koolFMImg       ="https://magnetmobile.files.wordpress.com/2010/05/kool.jpg",
                            bestFMImg       ="http://www.africaradios.com/wp-content/uploads/2015/10/MBC-Best-FM-Logo-240x150.jpg";

    public RadioLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RadioLayout(Context context) {
        super(context);
        initView(context);
    }

    public RadioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * Keeps the context for starting the service later. It inflates with this view as parent and
     * attachToRoot true, so the returned view is this RelativeLayout itself. The buttons are
     * looked up only afterwards, because they exist only once inflation has run.
     */
    private void initView(Context context){
        this.context = context;

        layout_2 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_radio,this, true);

        initializeUIElements();
    }


    /**
     * Each id must exist in fragment_radio. A missing id makes findViewById return null, and the
     * following setOnClickListener then throws a NullPointerException while the view is being
     * constructed.
     */
    private void initializeUIElements() {

        // find the controls in the inflated layout
        btnPlayTopFm = findViewById(R.id.btnPlayTopFm);
        btnPlayTopFm.setOnClickListener(this);

        btnPlayRadioPlus = findViewById(R.id.btnPlayRadioPlus);
        btnPlayRadioPlus.setOnClickListener(this);

        btnPlayRadioOne = findViewById(R.id.btnPlayRadioOne);
        btnPlayRadioOne.setOnClickListener(this);

        btnPlayRadioMaurice = findViewById(R.id.btnPlayRadioMaurice);
        btnPlayRadioMaurice.setOnClickListener(this);

        btnPlayMusicFM = findViewById(R.id.btnPlayMusicFM);
        btnPlayMusicFM.setOnClickListener(this);

        btnPlayTaalFM = findViewById(R.id.btnTaalFm);
        btnPlayTaalFM.setOnClickListener(this);

        btnPlayKoolFM = findViewById(R.id.btnPlayKoolFM);
        btnPlayKoolFM.setOnClickListener(this);

        btnBestFM = findViewById(R.id.btnPlayBestFM);
        btnBestFM.setOnClickListener(this);

        btnNRJMaurice = findViewById(R.id.btnNRJMaurice);
        btnNRJMaurice.setOnClickListener(this);

        btnRodriguesFM = findViewById(R.id.btnRodriguesFM);
        btnRodriguesFM.setOnClickListener(this);

    }

    /**
     * Builds an explicit intent for AudioStreamService with the address under radio_url and the
     * label under radio_name, then starts it. If the service is already running, startService
     * hands it this new intent instead of creating a second instance.
     */
    private void startRadio(String url, String radioName) {
        Intent radioIntent= new Intent(getContext(), AudioStreamService.class);
        radioIntent.putExtra("radio_url",url);
        radioIntent.putExtra("radio_name",radioName);
        context.startService(radioIntent);
        // Switches the shared pause button to the pause icon once a stream has been requested.
        // This reads a static field, so TabbedActivity must have set btnPause before any station
        // is tapped.
        TabbedActivity.btnPause.setImageResource(R.drawable.ic_action_pause);
    }
    /**
     * Compares the tapped view by reference with the stored button fields, and views that match no
     * branch are ignored. The index written after each start follows the order of these branches,
     * not the field order. For example, the second branch starts topFm and stores 1, while
     * rodriguesFM, declared earlier, gets 9.
     */
    @Override
    public void onClick(View v) {

        if(v== btnPlayRadioPlus){
            startRadio(radioPlus,"Radio Plus");
            // currentIndex is written after startRadio, giving each of the ten stations a fixed
            // position from 0 to 9.
            TabbedActivity.currentIndex=0;
        }
        else if(v== btnPlayTopFm){
            startRadio(topFm,"Top FM");
            TabbedActivity.currentIndex=1;
        }
        else if(v== btnPlayRadioOne){
            startRadio(radioOne,"Radio One");
            TabbedActivity.currentIndex=2;
        }
        else if(v== btnNRJMaurice){
            startRadio(nrjMaurice,"NRJ Maurice");
            TabbedActivity.currentIndex=3;
        }
        else if(v== btnBestFM){
            startRadio(bestFM,"Best FM");
            TabbedActivity.currentIndex=4;
        }
        else if(v== btnPlayRadioMaurice){
            startRadio(radioMaurice,"Radio Maurice");
            TabbedActivity.currentIndex=5;
        }
        else if(v== btnPlayTaalFM){
            startRadio(taalFM,"Taal FM");
            TabbedActivity.currentIndex=6;
        }
        else if(v== btnPlayMusicFM){
            startRadio(musicFM,"Music FM");
            TabbedActivity.currentIndex=7;
        }else if(v== btnPlayKoolFM){
            startRadio(koolFM,"Kool FM");
            TabbedActivity.currentIndex=8;
        }
        else if(v== btnRodriguesFM){
            startRadio(rodriguesFM,"Rodrigues FM");
            TabbedActivity.currentIndex=9;
        }
    }


}
