package brivovan.mauritiusradio.model;

/**
 * Gson model of the app's synced data: one stream URL per station and the ad banner.
 */
public class Radio {
    public String radioPlus, topFm, radioOne, nrjMaurice, bestFm, radioMaurice, taalFm, musicFm, koolFm, rodriguesFm;
    public Ads ads;

    public static class Ads {
        public Banner radioBanner;
    }

    public static class Banner {
        public String adName;
        public String adImageUrl;
        public String adUrl;
    }
}
