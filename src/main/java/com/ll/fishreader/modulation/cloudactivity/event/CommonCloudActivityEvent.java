package com.ll.fishreader.modulation.cloudactivity.event;

/**
 * A server-driven activity event, named by its id, with the activity's data.
 */
public class CommonCloudActivityEvent {
    private final String eventId;
    private Object objParams;

    public CommonCloudActivityEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setObjParams(Object objParams) {
        this.objParams = objParams;
    }

    public Object getObjParams() {
        return objParams;
    }
}
