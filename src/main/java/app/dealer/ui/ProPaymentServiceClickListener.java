/*
 * Dials the service department from the payment web view, but only on devices that report
 * telephony support; elsewhere the click does nothing. The number comes from the first contact
 * whose type is service, compared without case, or from the location settings' service phone when
 * no such contact exists. For contacts typed sales, Service and service, the second one's phone is
 * dialed.
 */
package app.dealer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.valvivex.dealerapp.pro.ui.ProPaymentWebview;

import app.data.model.Department;
import app.data.util.AppUtils;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.net.helper.ContactList;

import java.util.ArrayList;
import java.util.Iterator;

public class ProPaymentServiceClickListener implements View.OnClickListener {
    public final ProPaymentWebview webview;

    public ProPaymentServiceClickListener(ProPaymentWebview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.hasSystemFeature((Activity) this.webview.context, PackageManager.FEATURE_TELEPHONY)) {
            Context context = this.webview.context;
            String phone = null;
            // Tracks whether a match was found, so a matching contact with a null phone is still
            // used rather than replaced by the fallback.
            boolean hasServiceItem = false;
            Iterator iterator = ((ArrayList) ContactList.getContacts(context)).iterator();
            // The first "service" contact wins; otherwise fall back to the location's service phone
            while (iterator.hasNext()) {
                Department listItem = (Department) iterator.next();
                if (listItem.type.equalsIgnoreCase("service")) {
                    phone = listItem.phone;
                    hasServiceItem = true;
                    break;
                }
            }
            if (!hasServiceItem) {
                phone = AppSettings.getInstance(this.webview.context).servicePhone;
            }
            ActivityHelper.dial(context, phone, null, null, null, null);
        }
    }
}
