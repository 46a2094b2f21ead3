// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent). Plain: it keeps the events it
// is given in memory (readable through getEvents) and sends nothing.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobclickAgent {
    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile PageMode pageMode;

    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    /** One recorded event: its id; toString adds its label or its map when given. */
    public static final class Event {
        public final String id;
        private final String label;
        private final Map<String, Object> map;

        Event(String id, String label, Map<String, ?> map) {
            this.id = id;
            this.label = label;
            this.map = map == null ? null : Collections.unmodifiableMap(new LinkedHashMap<String, Object>(map));
        }

        @Override
        public String toString() {
            return id + (label != null ? " " + label : "") + (map != null ? " " + map : "");
        }
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event(eventId, null, null));
    }

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new Event(eventId, label, null));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        EVENTS.add(new Event(eventId, null, map));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        EVENTS.add(new Event(eventId, null, map));
    }

    /** Nothing is buffered for sending, so there is nothing to save before the process ends. */
    public static void onKillProcess(Context context) {
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }

    /** The recorded events, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    public static void clearEvents() {
        EVENTS.clear();
    }
}
