package event;

/**
 * Posted when a user has been followed.
 */
public class FollowEvent {
    private final String id;
    private final long time;

    public FollowEvent(String id, long time) {
        this.id = id;
        this.time = time;
    }

    public String getId() {
        return id;
    }
}
