/*
 * Ties a spinner to a checkbox: each click enables the spinner to match the checked state and has
 * the host repopulate it from the attachment's wheel values. When the box is checked, it also
 * selects the shared checkbox value and stores that value on the attachment.
 */
package app.customform;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.accident.data.model.AttachmentItem;
import app.accident.data.model.VehicleAttachment;

public class SpinnerCheckListener implements View.OnClickListener
{
    private final CustomScreenFragment    host;
    private final Spinner               spinner;
    private final AppCompatCheckBox     checkBox;
    private final VehicleAttachment     attachment;

    public SpinnerCheckListener( CustomScreenFragment host, Spinner spinner, AppCompatCheckBox checkBox, VehicleAttachment attachment )
    {
        this.host = host;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.attachment = attachment;
    }

    @Override
    public void onClick( View v )
    {
        // isChecked already reports the new state here, because a checkbox toggles itself before
        // its click listener runs.
        spinner.setEnabled( checkBox.isChecked() );
        CustomScreenFragment.callSetupSpinner( host, spinner, attachment.wheelValues, checkBox.isChecked() );
        if (checkBox.isChecked() )
        {
            // Selects the first item whose value equals checkboxValue. If none matches, the
            // selection stays as populated, but the value is still set.
            for ( int i = 0; i < attachment.wheelValues.size(); ++i )
            {
                // Each wheel value must be an AttachmentItem or the cast throws, and an item whose
                // value is null throws when equals is called on it.
                if (((AttachmentItem) attachment.wheelValues.get(i)).value.equals( CustomScreenFragment.checkboxValue ))
                {
                    spinner.setSelection( i );
                    break;
                }
            }
            // When the box is unchecked, attachment.value keeps whatever it held before.
            attachment.value = CustomScreenFragment.checkboxValue;
        }
    }
}
