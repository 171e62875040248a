package lib.internal.bus;

/**
 * A screen's hold on the app's event bus. PayCenterActivity2 declares a field of this type and
 * registers with RxBus itself, so nothing more is asked of it.
 */
public class BusHolder {
}
