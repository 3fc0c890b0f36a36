/*
 * Click handler that sends the drop-off chat message. For non-empty text it hands the text to a
 * background send task, clears the field and hides the keyboard.
 */
package app.dealer.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.util.StringUtils;

import com.valvivex.dealerapp.pro.ui.VehicleDropOffActivity;

public class SubmitClickListener implements View.OnClickListener {

  public final VehicleDropOffActivity activity;

  public SubmitClickListener(VehicleDropOffActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // Empty text does nothing, so no blank message is sent.
    if (!StringUtils.textEquals(this.activity.messageEditText, "")) {
      String[] textMessage = new String[1];
      // The text is read into the array before setText clears the field, so the task gets what was
      // typed.
      textMessage[0] = this.activity.messageEditText.getText().toString();
      (new SendDropOffMessageTask(this.activity)).execute(textMessage);
      this.activity.messageEditText.setText("");
      InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      inputManager.hideSoftInputFromWindow(this.activity.messageEditText.getWindowToken(), 0);
    }

  }

}
