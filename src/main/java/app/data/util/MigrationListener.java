/*
 * Success and cancel callbacks; neither one passes any result data.
 */
package app.data.util;

public interface MigrationListener {
    public void onSuccess();

    public void onCancel();
}
