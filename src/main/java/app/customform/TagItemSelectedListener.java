/*
 * Forwards a spinner selection to the owner with the spinner's own tag text, so spinners sharing
 * this listener are told apart by tag. Clearing the selection does nothing.
 */
package app.customform;

import android.view.View;
import android.widget.AdapterView;

public class TagItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CustomFormFragment owner;

    public TagItemSelectedListener(CustomFormFragment customFormFragment) {
        owner = customFormFragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItem, long rowId) {
        owner.onItemSelected(adapterView.getTag().toString(), selectedItem, rowId);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
