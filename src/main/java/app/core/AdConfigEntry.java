package app.core;

/** The ad targeting that the SDK's server assigned to one zone. */
public class AdConfigEntry {
    public String gender;
    public String birthday;
}
