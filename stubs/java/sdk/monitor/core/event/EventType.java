package sdk.monitor.core.event;

/**
 * Stand-in for the monitor SDK's event types, with the event id each is committed under.
 */
public enum EventType {
    STAT(65503);

    private final int eventId;

    EventType(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
