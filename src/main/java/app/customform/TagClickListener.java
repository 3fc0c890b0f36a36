/*
 * Forwards the tapped view's tag text to the owner's logClick; every view this is set on needs a
 * non-null tag.
 */
package app.customform;

import android.view.View;

public class TagClickListener implements View.OnClickListener {

    public final CustomFormFragment owner;

    public TagClickListener(CustomFormFragment customFormFragment) {
        owner = customFormFragment;
    }

    @Override
    public void onClick(View v) {
        owner.logClick(v.getTag().toString());
    }
}
