package app.core;

/** An id that the SDK's server assigned (package key, fuid, bpid, spid). */
public class IdInfo {
    private final String id;

    public IdInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
