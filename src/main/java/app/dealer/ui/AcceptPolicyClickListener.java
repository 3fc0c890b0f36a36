/*
 * Forwards a button tap to the fragment's static acceptPolicy, with the fragment given at
 * construction.
 */
package app.dealer.ui;

import android.view.View;

import com.valvivex.dealerapp.pro.ui.PrivacyPolicyFragment;

/**
 * Hands policy acceptance to PrivacyPolicyFragment.acceptPolicy.
 */
public class AcceptPolicyClickListener implements View.OnClickListener {

  public final PrivacyPolicyFragment fragment;

  public AcceptPolicyClickListener(PrivacyPolicyFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // acceptPolicy is static, so the fragment is passed in as its argument.
    PrivacyPolicyFragment.acceptPolicy(this.fragment);
  }

}
