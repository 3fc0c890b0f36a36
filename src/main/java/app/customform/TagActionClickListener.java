/*
 * On tap, passes the tapped view's tag, as text, to the owner's logClick; a view with no tag
 * throws NullPointerException.
 */
package app.customform;

import android.view.View;

public class TagActionClickListener implements View.OnClickListener {

    public final CustomFormFragment owner;

    public TagActionClickListener(CustomFormFragment customFormFragment) {
        owner = customFormFragment;
    }

    @Override
    public void onClick(View view) {
        owner.logClick(view.getTag().toString());
    }
}
