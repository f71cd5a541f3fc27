package e.a.a.search.api;

/**
 * A listener for an event.
 */
public interface EventListener {
    /**
     * Takes no arguments, so any event data must come from the implementer itself.
     */
    void onEvent();
}
