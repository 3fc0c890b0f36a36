package app.customform;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.data.form.AttachmentItem;
import app.data.form.VehicleAttachment;

public class SpinnerCheckListener implements View.OnClickListener
{
    private final CustomFormFragment    host;
    private final Spinner               spinner;
    private final AppCompatCheckBox     checkBox;
    private final VehicleAttachment     attachment;

    public SpinnerCheckListener( CustomFormFragment host, Spinner spinner, AppCompatCheckBox checkBox, VehicleAttachment attachment )
    {
        this.host = host;
        this.spinner = spinner;
        this.checkBox = checkBox;
        this.attachment = attachment;
    }

    @Override
    public void onClick( View v )
    {
        // The spinner is usable only while the box is checked, and populateSpinnerFor is told the
        // same state.
        spinner.setEnabled( checkBox.isChecked() );
        CustomFormFragment.populateSpinnerFor( host, spinner, attachment.items, checkBox.isChecked() );
        if (checkBox.isChecked() )
        {
            // Selects the first item whose value equals checkboxValue. If none matches, the
            // selection stays as populated, but selectedValue is still set.
            for ( int i = 0; i < attachment.items.size(); ++i )
            {
                if (((AttachmentItem) attachment.items.get(i)).value.equals( CustomFormFragment.checkboxValue ))
                {
                    spinner.setSelection( i );
                    break;
                }
            }
            attachment.selectedValue = CustomFormFragment.checkboxValue;
        }
    }
}
