/*
 * On each selection in a spinner, colors the selected row's text black when the linked check box
 * is checked and light gray otherwise. It then copies the value of the matching wheelValues entry
 * into the attachment's value.
 */
package app.customform;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.accident.data.model.AttachmentItem;
import app.accident.data.model.VehicleAttachment;

public class TextColorSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final AppCompatCheckBox checkBox;
    public final VehicleAttachment items;

    public TextColorSpinnerListener(CustomScreenFragment fragment, AppCompatCheckBox checkBox, VehicleAttachment attachment) {
        this.checkBox = checkBox;
        this.items = attachment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItem, long rowId) {
        // The row view must be a TextView. This listener sets the color only when a row is
        // selected, so toggling the check box later does not recolor the row here.
        TextView selectedText = (TextView) view;
        if (this.checkBox.isChecked()) {
            selectedText.setTextColor(Color.BLACK);
        } else {
            selectedText.setTextColor(Color.LTGRAY);
        }
        // The position indexes wheelValues directly, so spinner rows must be in the same order as
        // wheelValues.
        this.items.value = ((AttachmentItem) this.items.wheelValues.get(selectedItem)).value;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
