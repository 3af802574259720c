package app.core;

/** The change list that the SDK's server assigned. */
public class ChangeList {
    private final int version;

    public ChangeList(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
