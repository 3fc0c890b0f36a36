package app.ble.device.fetch.task;

/** The request a device look-up answer belongs to; the callers only receive it. */
public class FetchHandle {
}
