package app.core;

/** What an ad loader is built from: the network's API key and the ad unit. */
public class AdProfile {
    private final String apiKey;
    private final String adUnitId;

    public AdProfile(String apiKey, String adUnitId) {
        this.apiKey = apiKey;
        this.adUnitId = adUnitId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
