/*
 * Shows the terms and privacy text in a WebView inside the host activity, in one of two modes
 * chosen by the boolean extra displayAcceptDeclineButtons on the activity's launching intent.
 * onCreateView only inflates the layout. onActivityCreated then logs the screen to two analytics
 * sinks, finds the views through the activity, and wires the Accept button to an
 * AcceptPolicyClickListener holding this fragment. It then builds the HTML text, rewrites curly
 * apostrophes and en dashes, escapes '#', and loads the result. The static acceptPolicy takes a
 * fragment, logs the acceptance, stores a marker in UserPrefs, and finishes the activity with
 * RESULT_OK and termsAccepted set to true.
 */
package com.valvivex.dealerapp.pro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valvivex.dealerapp.R;

import app.net.UserPrefs;
import app.data.util.AnalyticsTracker;
import app.dealer.ui.AcceptPolicyClickListener;
import app.dealer.ui.PolicyWebViewClient;
import com.facebook.appevents.AppEventsLogger;

/**
 * The <code>Fragment</code> to display the privacy policy.
 */
public class PrivacyPolicyFragment extends Fragment {

    /** The <code>Button</code> to accept the privacy policy. */
    public Button acceptButton;

    /** The <code>LinearLayout</code> that holds the Accept and Decline buttons. */
    public LinearLayout buttonsLayout;

    /** The <code>WebView</code> that will contain the privacy policy. */
    public WebView webView;

    /**
     * Returns the inflated view without attaching it (attachToRoot is false), because the fragment
     * manager adds it to the container itself. No views are looked up here; that waits until
     * onActivityCreated, when the layout is part of the activity's view tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment.
        return inflater.inflate(R.layout.privacy_policy_fragment, container, false);

    }

    /**
     * Records the acceptance of the policy and returns the result to the calling activity.
     * @param privacyPolicy the fragment showing the accepted policy
     */
    public static void acceptPolicy(PrivacyPolicyFragment privacyPolicy) {

        // The fragment must still be attached. getActivity() returns null once it is detached, and
        // the getActivity().setResult call further down would then throw a NullPointerException.
        Context context = privacyPolicy.getActivity();

        // The event is logged before the preference is written and before the activity finishes.
        // It is therefore recorded even if one of the later steps throws.
        AnalyticsTracker.trackEvent(context, "Privacy Policy", "privacy_policy", "button_press", "privacy_policy_accepted", "");
        // A fixed literal is stored under policy_accepted_at, not the current time. The saved
        // value is the same on every acceptance, so it marks that acceptance happened, not when.
        UserPrefs.saveString(privacyPolicy.getContext(), "policy_accepted_at", "4-16-2015");

        // Return the result to the calling activity.
        Intent intent = new Intent();
        // An activity that started this one for a result receives this extra in onActivityResult
        // together with RESULT_OK. The key name has to match what that side reads.
        intent.putExtra("termsAccepted", true);
        // setResult must come before finish(), because the result is handed back when the activity
        // finishes; a result set after finish() does not reach the caller.
        privacyPolicy.getActivity().setResult(Activity.RESULT_OK, intent);
        // Finishes the whole host activity, not just this fragment, so the policy screen closes
        // completely after acceptance.
        privacyPolicy.getActivity().finish();

    }

    /**
     * Sets up the screen in one of two modes chosen by the launching intent: with Accept and
     * Decline buttons, or read-only. Views are looked up through getActivity(), so the ids used below must
     * exist there; a missing Accept button id makes setOnClickListener throw.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // The superclass call comes first; Fragment throws a SuperNotCalledException if an
        // override of this lifecycle method skips it.
        super.onActivityCreated(savedInstanceState);

        // Check to see if we should show the Accept and Decline buttons.
        boolean shouldDisplayAcceptDeclineButtons = getActivity().getIntent().getBooleanExtra("displayAcceptDeclineButtons", false);

        // getBooleanExtra defaults to false. An intent without the extra therefore gets the
        // read-only mode, and the buttons are hidden at the end of this method.
        if (shouldDisplayAcceptDeclineButtons == true) {

            // The screen name differs by mode, so analytics can separate the two. This branch is
            // the mode with Accept and Decline buttons.
            AnalyticsTracker.trackScreen(getActivity(), "Privacy Policy Action");
            // The same mode is also sent as an app event. A new logger is created on each call,
            // and the null Bundle means the event carries no extra parameters.
            AppEventsLogger.newLogger(getActivity()).logEvent("Privacy Policy Action", null);

        } else {

            // Read-only branch, reached when the extra is false or absent.
            AnalyticsTracker.trackScreen(getActivity(), "Privacy Policy View");
            // The event name here ends in "Viewer" while the screen name on the line above ends in
            // "View". The two sinks therefore record different labels for the same read-only view.
            AppEventsLogger.newLogger(getActivity()).logEvent("Privacy Policy Viewer", null);

        }

        // Grab all the UI elements.
        webView = (WebView) getActivity().findViewById(R.id.privacyPolicyWebView);
        // Looked up in the activity's view tree rather than this fragment's root view, which works
        // only while the inflated layout is attached to the activity. If this id is missing the
        // field is null, and the setVisibility call at the end throws only in read-only mode.
        buttonsLayout = (LinearLayout) getActivity().findViewById(R.id.privacyPolicyButtonsLayout);
        // The listener is set in both modes. In read-only mode the button still exists and only
        // disappears because its parent layout is hidden at the end.
        acceptButton = (Button) getActivity().findViewById(R.id.privacyPolicyAcceptButton);

        // Set the on click listener for the Accept button.
        acceptButton.setOnClickListener(new AcceptPolicyClickListener(this));

        // Load the privacy policy.
        webView.setWebViewClient(new PolicyWebViewClient(this, null));
        // The text is HTML handed to loadData, so literal ampersands appear as &amp; and line
        // breaks as <br/>. Curly apostrophes and en dashes may be written as Unicode escapes
        // because they are rewritten just below; any other non-ASCII character is passed through
        // unchanged.
        String policy =
                "<p><strong>Terms of Use &amp; Privacy Statement<br/> </strong></p>" +
                        "<p>Effective April 16, 2015</p>" +
                        "<p>This mobile application (Application) is powered by AutoNexus Mobile and licensed and maintained as a service for customers of the dealership or dealership group listed on the Application (collectively Dealership). By downloading and using this Application, you agree to be legally bound by this Terms of Use &amp; Privacy Statement.</p>" +
                        "<p>You agree that your use of this Application and related services is to facilitate the delivery and communication of Dealership\u2019s automobile sales and service information via your mobile device(s). You further agree that your use of this Application is subject to the terms and conditions that you may have previously agreed to, as well as the additional terms described herein.</p>" +
                        "<p><strong><br/> Application Availability</strong></p>" +
                        "<p>Not all of the Dealership\u2019s services will be available on the Application. In addition, the Application may be inoperative from time to time for a variety of reasons, including routine maintenance, system changes, and system failures. When such occurs, the information and services allowed by the Application may be unavailable in whole or in part. The Dealership and/or AutoNexus Mobile will not be liable to you for any service interruptions or other Application unavailability.</p>" +
                        "<p>The Dealership and/or AutoNexus Mobile reserve the right to change, suspend, remove, or disable access to the Application at any time without notice. In no event will the Dealership or AutoNexus Mobile be liable for the removal of or disabling of access to the Application. Limits may also be imposed on the use of or access to certain services or information provided by the Application, in any case and without notice or liability.</p>" +
                        "<p><strong><br/> Location Services</strong><br/> Some services on this Application make use of location-based data. If you allow these services, we will collect information about the Wi-Fi routers closest to you, the cell IDs of the towers closest to you and GPS data.</p>" +
                        "<p>We use this information to provide the requested location-based service (not to identify you) including, but not necessarily limited to:</p>" +
                        "<p>\u2013 Providing you content based upon your location.<br/> \u2013 Checking you in to a store or other location to enable you to earn loyalty rewards or let others know where you are.<br/> \u2013 Providing you with local search results.<br/> \u2013 Providing you with special local offers.<br/> \u2013 Enabling designated individuals to track your location or you to track the location of others.<br/> \u2013 Mapping routes and providing directions to locations that you specify.</p>" +
                        "<p><strong><br/> Collection and Use</strong></p>" +
                        "<p>We collect the following personal information from you:</p>" +
                        "<p>\u2013 Contact Information such as name, email address, mailing address, phone number<br/> \u2013 Unique Identifiers such as user name, account number, password<br/> \u2013 Preferences Information you provide such as product or content interests, or communication or marketing preferences<br/> \u2013 Usage activity about how you interact with us such as purchase history, what content you viewed, and which areas of our Application you visited.<br/> \u2013 Dealership Provided Services may request information such as your name, date of birth, driver\u2019s license number and other sensitive information.<br/> \u2013 Device Information<br/> \u2013 Information about your mobile device such as your mobile device id (similar to a website IP address), device type, mobile service carrier, IP address, OS version and browser type.<br/> -This Application includes the use of third-party services which use browser cookies, web beacons, and other tracking technologies that may track you across the websites you visit.</p>" +
                        "<p><strong style=\"line-height: 1.5;\"><br/> We use this information to:</strong></p>" +
                        "<p>\u2013 Fulfill your order<br/> \u2013 Send you an order confirmation<br/> \u2013 Assess your needs to determine suitable products or services<br/> \u2013 Send you requested product or service information<br/> \u2013 Send product updates or warranty information<br/> \u2013 Respond to customer service requests<br/> \u2013 Schedule an appointment<br/> \u2013 Send you push notifications when you are using our app. If you do not want these notifications, you can manage your preference through your device, depending on your device type.<br/> \u2013 Send you marketing communications<br/> \u2013 Administer contests and sweepstakes you entered<br/> \u2013 Improve our Application and marketing efforts<br/> \u2013 Conduct research and analysis<br/> \u2013 Respond to your questions and concerns<br/> \u2013 Display content based upon your interests<br/> \u2013 Send you a catalog<br/> \u2013 Facilitate your transactions with other users<br/> \u2013 Perform other purposes and functions not prohibited by law</p>" +
                        "<p><strong>Sharing Your Information</strong></p>" +
                        "<p>We may provide your personal information to companies that provide services to help us with our business activities. These third parties are authorized to use your personal information only as necessary to provide these services to us or the Dealership.</p>" +
                        "<p><strong>Use of Third Party Services/Security</strong></p>" +
                        "<p>The Application incorporates the use of third-party services that AutoNexus Mobile does not control and which may conduct online behavioral advertising, analytics, and other data collection and sharing. These third-party services include, for example, GasBuddy, OfferLogix, Kelly Bluebook, and Google. This privacy disclosure does not govern third party practices. You should consult the privacy policy of any third-party whose services you use, in order to learn about their privacy practices. THE FUNCTIONALITY OF AUTONEXUS MOBILE AND RELATED USER EXPERIENCE IS DEPENDENT UPON DATA USE/THIRD PARTY DATA SHARING AS DESCRIBED HEREIN. AS SUCH, IT IS NOT PRACTICAL OR POSSIBLE TO PROVIDE USERS WITH THE ABILITY TO EXERCISE CHOICE REGARDING THE COLLECTION OF PERSONALLY IDENTIFIABLE INFORMATION ABOUT AN INDIVIDUAL USER\u2019S ONLINE ACTIVITIES AND ACROSS THIRD-PARTY WEBSITES OR ONLINE SERVICES. You may delete the Application at any time by following the removal protocol required by your mobile device or relevant software. We will retain your information for as long as your account is active, as needed to provide you services, or obtained independent of the Application from information provided by Dealership. If you wish to cancel your account or request that we no longer use your information to provide you with Application-related services, please contact us at support@autonexus.example. Regardless of the foregoing, we will retain and use your information as necessary to comply with our legal obligations, resolve disputes, provide lawful non-Application communications to you, and enforce our agreements.</p>" +
                        "<p>The security of your personal information is important to us. When you provide sensitive information to us, we encrypt the transmission of that information using secure socket layer technology (SSL).  We follow generally accepted industry standards to protect the personal information submitted to us, both during transmission and once we receive it. No method of transmission, or method of electronic storage, is 100% secure. Therefore, we cannot guarantee its absolute security.</p>" +
                        "<p>You agree that you will only use the Application on a mobile device owned by you. You agree to keep your mobile device and login information secure. As a registered user of this Application, it is your responsibility to maintain confidentiality of your password, and you agree not to share your password with anyone or allow anyone to use your account. You also agree to take full responsibility for any activity that occurs through the use of your account. To access this Application, you may be asked to provide personally identifiable information such as your name, address, phone number and zip code, etc.  Contact information that you provide during registration or through your use of the Application will be used to identify and access data in the existing relationship with the Dealership. Information you enter during registration may replace information on your Dealership customer record.</p>" +
                        "<p><strong>Use of Dealership Provided Services</strong></p>" +
                        "<p>The Application incorporates the use of Dealership Provided Services that AutoNexus Mobile does not control and which you may choose not to use.  These services may collect personally identifiable information such as name, date of birth, driver\u2019s license number and other information which may be collected for financing or scheduling appointments and may be considered sensitive in nature.  You should consult the privacy policy of the Dealership to learn about their privacy practices.</p>" +
                        "<p>We may disclose your personal information</p>" +
                        "<p>\u2013 As required by law, such as to comply with a subpoena, or similar legal process.<br/> \u2013 When we or the Dealership believe in good faith that disclosure is necessary to protect our rights, protect your safety or the safety of others, investigate fraud, or respond to a government request.<br/> \u2013 If we or the Dealership is involved in a merger, acquisition, or sale of all or a portion of its assets, you will be notified via email and/or a prominent notice on our Web site of any change in ownership or uses of your personal information, as well as any choices you may have regarding your personal information.<br/> \u2013 To any other third party as described herein.</p>" +
                        "<p><strong>Disclaimer of Warranties</strong></p>" +
                        "<p>AUTONEXUS MOBILE AND THE DEALERSHIP MAKE NO WARRANTIES OR REPRESENTATIONS, EXPRESS OR IMPLIED, (a) THAT THE INFORMATION PROVIDED THROUGH THE AUTONEXUS MOBILE APPLICATION WILL BE FREE FROM ERROR, OMISSION, INTERRUPTION, DEFECT, OR DELAY IN OPERATION, OR FROM TECHNICAL INACCURACIES OR TYPOGRAPHICAL ERRORS; (b) THAT THE AUTONEXUS MOBILE APPLICATION WILL BE AVAILABLE AT ANY PARTICULAR TIME OR LOCATION; (c) THAT DEFECTS OR ERRORS IN THE SITES WILL BE CORRECTED; OR (d) THAT THE CONTENT ON THE SITES WILL BE FREE OF VIRUSES OR OTHER HARMFUL COMPONENTS. ANY INFORMATION ON THE AUTONEXUS MOBILE APPLICATION IS SUBJECT TO CHANGE WITHOUT NOTICE, AND AUTONEXUS MOBILE AND THE DEALERSHIP DISCLAIM ALL RESPONSIBILITY FOR THESE CHANGES.</p>" +
                        "<p>YOU EXPRESSLY ACKNOWLEDGE AND AGREE THAT USE Of THE APPLICATION IS AT YOUR SOLE RISK, AND THAT THE ENTIRE RISK AS TO SATISFACTORIY QUALITY, PERFORMANCE, ACCURANCY AND EFFORT IS WITH YOU. THE APPLICATION IS PROVIDED ?AS IS? WITH NO REPRESENTATIONS OR WARRANTIES OF ANY KIND, INCLUDING, WITHOUT LIMITATION, THE IMPLIED WARRANTY OF FITNESS FOR A PARTICULAR PURPOSE AND RELATED WARRANTIES AND REPRESENTATIONS. NO ORAL OR WRITTEN INFORMATION OR ADVICEGIVE BY AUTONEXUS MOBILE OR THE DEALERSHIP WILL CREATE A WARRANTY NOT EXPRESSLY STATED IN THIS AGREEMENT. SHOULD THE APPLICATION PROVE DEFECTIVE, YOU ASSUME THE ENTIRE COST OF ALL NECESSARY SERVICES, REPAIR OR CORRECTION.<br/> YOUR SOLE AND EXCLUSIVE REMEDY FOR ANY BREACH OF THIS AGREEMENT OR FOR ANY OTHER CAUSE OF ACTION ARISING UNDER THIS AGREEMENT IS YOUR RIGHT TO TERMINATE THIS AGREEMENT IMMEDIATELY UPON NOTICE TO AUTONEXUS MOBILE. YOU AGREE THAT AUTONEXUS MOBILE AND/OR THE DEALERSHIP WILL NOT BE LIABLE UNDER ANY CIRCUMSTANCES FOR ANY DIRECT, INDIRECT, CONSEQUENTIAL, SPECIAL, EXEMPLARY, PUNITIVE OR OTHER DAMAGES, INCLUDING LOST PROFITS OR COSTS OR ATTORNEY?S FEES, ARISING OUT OF OR RELATING TO YOUR USE OF THE AUTONEXUS MOBILE APPLICATION OR YOUR RELATIONSHIP WITH AUTONEXUS MOBILE OR THE DEALERSHIP UNDER ANY LEGAL THEORY, INCLUDING BUT NOT LIMITED TO BREACH OF CONTRACT, BREACH OF WARRANTY, DEFAMATION, NEGLIGENCE, OR STRICT LIABILITY. BECAUSE SOME JURISDICTIONS DO NOT ALLOW THE EXCLUSION OR LIMITATION OF INCIDENTAL OR CONSEQUENTIAL DAMAGES, LIABILITY IN SUCH JURISDICTIONS SHALL BE LIMITED TO THE EXTENT PERMITTED BY LAW, BUT THE PROVISIONS OF THIS SECTION SHALL IN ANY CASE BE INTERPRETED TO LIMIT OUR LIABILITY TO THE GREATEST EXTENT PERMITTED BY LAW.</p>" +
                        "<p><strong>Indemnification &amp; Legal Conditions</strong></p>" +
                        "<p>YOU AGREE TO INDEMNIFY AUTONEXUS MOBILE AND THE DEALERSHIP AND THEIR RESPECTIVE OFFICERS, DIRECTORS, OWNERS, EMPLOYEES, AGENTS, INFORMATION PROVIDERS, AFFILIATES, PARTNERS, AND LICENSORS (THE AUTONEXUS MOBILE TECHNOLOGY PARTIES) AGAINST, AND HOLD THE AUTONEXUS MOBILE TECHNOLOGY PARTIES HARMLESS FROM CLAIMS, LIABILITY, LOSSES, COSTS, AND EXPENSES (INCLUDING ATTORNEY\u2019S FEES) INCURRED AS A RESULT OF OR IN CONNECTION WITH YOUR USE OF THE AUTONEXUS MOBILE TECHNOLOGY.<br/> You agree that exclusive venue for any suit arising under this Terms of Use shall be Middlesex County, New Jersey. You consent to the jurisdiction of such court and waive any objection to the setting of the venue of any such action or proceeding in such court. You agree that service of any court paper may be affected on such party by mail or in such other manner as may be provided under applicable laws, rules of procedure or local rules.<br/> Children\u2019s Online Privacy<br/> We do not use the Application to knowingly solicit data from or market to children under the age of 13. If a parent or guardian becomes aware that his or her child has provided us with information without their consent, he or she should contact us at compliance@autonexus.example. We will delete such information from our files within a reasonable time.</p>" +
                        "<p><strong>Miscellaneous</strong></p>" +
                        "<p>This Terms of Use &amp; Privacy Statement shall be construed and enforced under and in accordance with the laws of the State of New Jersey, without regard to conflicts of laws principles.<br/> If any portion of this Terms of Use &amp; Privacy Statement is deemed unlawful, void or unenforceable by any court of competent jurisdiction, this Terms of Use as a whole shall not be deemed unlawful, void or unenforceable, but only that portion of this Terms of Use &amp; Privacy Statement that is unlawful, void or unenforceable shall be stricken from this Terms of Use &amp; Privacy Statement.<br/> All covenants, agreements, representations and warranties made in this Terms of Use &amp; Privacy Statement, as may be amended by AutoNexus Mobile from time to time, shall survive your acceptance of this Terms of Use &amp; Privacy Statement.</p>" +
                        "<p><strong>Contact</strong></p>" +
                        "<p>Questions related to this Terms of Use &amp; Privacy Statement by writing or email us at the address below:</p>" +
                        "<p>AutoNexus Mobile, LLC<br/> 100 Example Ave<br/> Ste 100<br/> Springfield, NJ 00000<br/> Email: compliance@autonexus.example</p>" +
                        "<p>By downloading the Application, you expressly acknowledge that you agree to AutoNexus Mobile\u2019s Terms of Use and Privacy Statement. The Terms of Use and Privacy Statement may be amended, canceled or modified at the sole discretion of AutoNexus Mobile and your continued use of the Application shall represent your consent to amended, canceled, or modified terms. If we amend the Terms of Use and Privacy Statement, the revision date will be updated.</p></string>";

        // Clean up the policy for the WebView.
        policy = policy.replace("\u2019", "'");
        // Each en dash becomes the numeric entity &#8211;, which contains '#'. That is why the '#'
        // escape is applied after this step, inside the loadData call. Doing the escape first
        // would leave these new '#' characters unescaped, and the page would stop at the first
        // one. The curly apostrophes on the line above become plain ASCII quotes and need no
        // escaping.
        policy = policy.replace("\u2013", "&#8211;");

        // Inject the policy into the WebView. loadData reads it as a URL, where '#' (as in the
        // entity above) would end the page, so it goes in escaped.
        webView.loadData(policy.replace("#", "%23"), "text/html", "UTF-8");

        // Hide the Accept and Decline buttons unless they were requested.
        if (shouldDisplayAcceptDeclineButtons == false) {

            // GONE removes the buttons from the layout pass as well as from view. The space they
            // used is freed for the other views in the layout, rather than left blank as with
            // INVISIBLE.
            buttonsLayout.setVisibility(View.GONE);

        }

    }
}
