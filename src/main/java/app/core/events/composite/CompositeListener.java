/*
 * Forwards each EventHandler call to every registered handler in registration order, letting one
 * object stand in for many. In store and update, a handler's HandlerException is reported to all
 * handlers via onError, then rethrown.
 */
package app.core.events.composite;

import app.core.events.EventHandler;
import app.core.events.EventKey;
import app.core.events.error.HandlerException;
import java.io.File;
import java.util.Vector;

public class CompositeListener implements EventHandler {
    private Vector<EventHandler> handlers;

    public CompositeListener() {
        handlers = new Vector<EventHandler>();
    }

    /**
     * Ignores an action already registered by equals, so each handler receives each call once.
     */
    public void addListener(EventHandler action) {
        if (!handlers.contains(action)) {
            handlers.add(action);
        }
    }

    @Override
    public void onError(EventHandler src, EventKey key, HandlerException e) {
        for (EventHandler i : handlers) {
            // Includes the failing handler itself, which arrives as src.
            i.onError(src, key, e);
        }
    }

    @Override
    public void save(File file) {
        for (EventHandler i: handlers) {
            i.save(file);
        }
    }

    public void removeListener(EventHandler action) {
        if (handlers.contains(action)) {
            handlers.remove(action);
        }
    }

    @Override
    public void store(EventKey key, File file) throws HandlerException {
        for (EventHandler i: handlers) {
            try {
                i.store(key, file);
            } catch (HandlerException e) {
                onError(i, key, e);
                // Rethrowing ends the loop, so later handlers are skipped while earlier ones keep
                // their results.
                throw e;
            }
        }
    }

    @Override
    public void update(EventKey key, boolean add) throws HandlerException {
        for (EventHandler i: handlers) {
            try {
                i.update(key, add);
            } catch (HandlerException e) {
                onError(i, key, e);
                // As in store, handlers after the failing one never see this update.
                throw e;
            }
        }
    }
}
