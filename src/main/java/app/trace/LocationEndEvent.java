package app.trace;

/**
 * Posted when the end point of a track has been sent.
 */
public class LocationEndEvent {
    public final double latitude;
    public final double longitude;
    public final boolean ended;
    /**
     * True when no point was left pending in the database.
     */
    public final boolean allUploaded;

    public LocationEndEvent(double latitude, double longitude, boolean ended, boolean allUploaded) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.ended = ended;
        this.allUploaded = allUploaded;
    }
}
