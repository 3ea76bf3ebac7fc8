package app.notify;

/**
 * Posted when the server has marked a message read.
 */
public class MessageReadEvent {
    public final String id;

    public MessageReadEvent(String id) {
        this.id = id;
    }
}
