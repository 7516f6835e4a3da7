/*
 * Immutable holder for one EventPayload. Its toString prints the EventPayload class itself, not
 * the payload's runtime class, and then the payload.
 */
package app.event;

import app.payload.EventPayload;

public final class EventWrapper {

    public final EventPayload payload;

    public EventWrapper(EventPayload payload) {
        this.payload = payload;
    }

    @Override
    public final String toString() {
        return "Event{" +
                "type: " + EventPayload.class +
                ", payload: " + payload +
                '}';
    }
}
