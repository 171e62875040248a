package app.core.events;

import app.core.events.error.HandlerException;

import java.io.File;

/**
 * Receives the events of one source: stored and updated entries, a save of the whole set, and the
 * failures of other handlers (CompositeListener passes each to all its handlers).
 */
public interface EventHandler {

    void onError(EventHandler src, EventKey key, HandlerException e);

    void save(File file);

    void store(EventKey key, File file) throws HandlerException;

    void update(EventKey key, boolean add) throws HandlerException;
}
