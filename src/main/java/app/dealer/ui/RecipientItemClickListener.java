/*
 * List click handler for the mail form's service picker. It adds the chosen service type to the
 * service text field, moves the cursor to the end and closes the dialog.
 */
package app.dealer.ui;

import android.view.View;
import android.widget.AdapterView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.MailActivity;

import app.util.StringUtils;

public class RecipientItemClickListener implements AdapterView.OnItemClickListener {

  public final MailActivity activity;

  public RecipientItemClickListener(MailActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // Switches the selector button to the transparent add-button background and reveals the text
      // field.
      this.activity.serviceSelectorButton.setBackgroundResource(R.drawable.message_form_add_button_bg_trans);
      this.activity.serviceEdit.setVisibility(View.VISIBLE);
      String getcurrentText = this.activity.serviceEdit.getText().toString();
      // matches("") is true only for empty text. The first pick is set as it is; later picks are
      // joined to the existing text with ", " through StringUtils.newBuilder.
      if (getcurrentText.matches("")) {
          this.activity.serviceEdit.setText((CharSequence) this.activity.getServiceTypes().get(position));
      } else {
          getcurrentText = StringUtils.newBuilder(getcurrentText, ", ").append((String) this.activity.getServiceTypes().get(position)).toString();
          this.activity.serviceEdit.setText(getcurrentText);
      }

      // Puts the cursor after the last character, so further typing extends the list.
      int iPos = StringUtils.textLength(this.activity.serviceEdit);
      this.activity.serviceEdit.setSelection(iPos);
      this.activity.serviceDialog.dismiss();
  }

}
