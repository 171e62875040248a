package com.zyao89.view.zloading;

/** Stand-in for zloading's Z_TYPE (not served): the spinner's look; CIRCLE_CLOCK, a clock face with a turning hand. */
public enum Z_TYPE {
    CIRCLE_CLOCK
}
