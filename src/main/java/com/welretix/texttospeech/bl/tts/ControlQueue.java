package com.welretix.texttospeech.bl.tts;

import java.util.LinkedList;

/**
 * A first-in, first-out queue of pending items; ConsumeManager sends the cached coin spends from
 * it one after another.
 */
public class ControlQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    public synchronized void enQueue(Object item) {
        items.addLast(item);
    }

    /** Removes the oldest item; does nothing when the queue is empty. */
    public synchronized void deQueue() {
        items.pollFirst();
    }

    /** The oldest item, left in the queue; null when the queue is empty. */
    public synchronized Object QueuePeek() {
        return items.peekFirst();
    }

    public synchronized boolean QueueEmpty() {
        return items.isEmpty();
    }

    public synchronized void clear() {
        items.clear();
    }
}
