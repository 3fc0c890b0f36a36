package app.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.valvivex.dealerapp.R;

import app.data.model.AboutUsContent;
import app.data.util.AppUtils;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's own builder of dealer-server URLs and of the names of the files it saves. Every URL
 * starts with R.string.appcenter (no trailing slash), or with R.string.mLinkAppCenter /
 * R.string.mLinkCloud for the two other services.
 */
public class ServerUrls {

    /**
     * "api_key=..&bundle_id=..": the dealer server's identification of this app.
     */
    public static String keys(Context context) {
        return "api_key=" + context.getString(R.string.api_key) + "&bundle_id=" + context.getString(R.string.bundle_id);
    }

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * File name a value is saved under: characters a file name cannot hold become "_".
     */
    public static String fileSafe(String name) {
        return String.valueOf(name).replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Device (push token) registration, POSTed as a form.
     */
    public static String getDeviceRegistrationUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/devices";
    }

    /**
     * File name of a location icon.
     */
    public static String iconFileName(String imageName) {
        return "Icon" + fileSafe(imageName) + ".png";
    }

    /**
     * Downloads the location's background for this screen density and saves it as
     * backgroundFileName(context) would name it for that location. A URL naming "missing.png" means
     * there is none.
     */
    public static void downloadBackground(AboutUsContent location, Context context) {
        int density = context.getResources().getDisplayMetrics().densityDpi;
        String imageUrl;
        if (density <= DisplayMetrics.DENSITY_MEDIUM) {
            imageUrl = location.backgroundUrlMdpi;
        } else if (density == DisplayMetrics.DENSITY_HIGH) {
            imageUrl = location.backgroundUrlHdpi;
        } else {
            imageUrl = location.backgroundUrlXhdpi;
        }
        if (imageUrl == null || imageUrl.length() == 0 || imageUrl.contains("missing.png")) {
            return;
        }
        Bitmap background = AppUtils.downloadBitmap(imageUrl);
        if (background != null) {
            try {
                ActivityHelper.saveBitmap(background, "Background" + location.imageName + ".png", context);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Staff directory of a location (its content id), without a customer.
     */
    public static String getStaffDirectoryUrl(Context context, String contentId) {
        return context.getString(R.string.appcenter) + "/api/staff_directory.json?" + keys(context)
                + "&content_id=" + contentId;
    }

    /**
     * Beacon hit: a beacon of the region uuid with this major and minor was seen. POST.
     */
    public static String getBeaconHitUrl(Context context, String uuid, Integer major, Integer minor) {
        return context.getString(R.string.appcenter) + "/api/beacon_hits?" + keys(context)
                + "&uuid=" + uuid + "&major=" + major + "&minor=" + minor
                + "&customer_id=" + UserPrefs.getCustomerId(context);
    }

    /**
     * Signed upload of an attachment: answers JSON {putUrl, getUrl}.
     */
    public static String getSignedUploadUrl(Context context, String fileName, String mimeType) {
        return context.getString(R.string.mLinkCloud) + "/api/v1/uploads/aws-signed-url?bundleIdentifier="
                + context.getString(R.string.bundle_id) + "&fileName=" + encode(fileName)
                + "&contentType=" + encode(mimeType);
    }

    /**
     * Service packages of a dealer account for a vehicle: JSON list.
     */
    public static String getServicePackagesUrl(Context context, Object accountId, Object minYear, Object maxYear, Object make, Object model) {
        return context.getString(R.string.mLinkAppCenter) + "/api/packages/" + accountId
                + "?minYear=" + minYear + "&maxYear=" + maxYear
                + "&make=" + encode(String.valueOf(make)) + "&model=" + encode(String.valueOf(model));
    }

    /**
     * File name of the selected location's background.
     */
    public static String backgroundFileName(Context context) {
        return "Background" + AppSettings.getInstance(context).imageName + ".png";
    }

    /**
     * The user's messages (UserMessages.json) for a device with no customer id yet.
     */
    public static String getUserMessagesByDeviceUrl(Context context, String regId) {
        return context.getString(R.string.appcenter) + "/api/user_messages.json?" + keys(context)
                + "&device_token=" + regId;
    }

    /**
     * Loyalty-rewards balance of a customer at a location: JSON.
     */
    public static String getRewardsBalanceUrl(Context context, Object locationId, String customerId) {
        return context.getString(R.string.mLinkAppCenter) + "/api/locations/" + locationId
                + "/loyalty-rewards-balance?customerId=" + customerId;
    }

    /**
     * File name of a location's image.
     */
    public static String locationImageFileName(String name) {
        return "Loc" + fileSafe(name) + ".png";
    }

    /**
     * Messages to the dealer (forms, service requests), POSTed as a form.
     */
    public static String getMessagesUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/messages?" + keys(context);
    }

    /**
     * The user's messages (UserMessages.json) by customer id.
     */
    public static String getUserMessagesByCustomerUrl(Context context, String customerId) {
        return context.getString(R.string.appcenter) + "/api/user_messages.json?" + keys(context)
                + "&customer_id=" + customerId;
    }

    /**
     * Staff directory of a location (its content id) with the customer's own choices.
     */
    public static String getCustomerStaffDirectoryUrl(Context context, String contentId, String customerId) {
        return getStaffDirectoryUrl(context, contentId) + "&customer_id=" + customerId;
    }

    /**
     * File name of a location's staff directory.
     */
    public static String staffDirectoryFileName(String contentId) {
        return "StaffDirectory" + fileSafe(contentId) + ".json";
    }

    /**
     * One staff member of a customer's list: POST adds, DELETE removes.
     */
    public static String getCustomerStaffMemberUrl(Context context, String customerId, String staffId) {
        return context.getString(R.string.appcenter) + "/api/customers/" + customerId + "/staff/" + staffId
                + "?" + keys(context);
    }

    /**
     * Card charge; requestParams is the charge's query ("name=value&...").
     */
    public static String getPaymentChargeUrl(Context context, String requestParams) {
        return context.getString(R.string.appcenter) + "/api/payments/charge?" + keys(context) + "&" + requestParams;
    }

    /**
     * MainData.json: the app's screens, tiles, menu and settings.
     */
    public static String getMainDataUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/main_data.json?" + keys(context)
                + "&version=" + context.getString(R.string.version);
    }

    /**
     * apps.xml: the dealer's locations. api_path ends with "?".
     */
    public static String getAppsXmlUrl(Context context) {
        return context.getString(R.string.appcenter) + context.getString(R.string.api_path)
                + "api_key=" + context.getString(R.string.api_key)
                + "&app_type=" + context.getString(R.string.liteOrPro)
                + "&bundle_id=" + context.getString(R.string.bundle_id)
                + "&testing=" + context.getString(R.string.testing)
                + "&version=" + context.getString(R.string.version);
    }

    /**
     * pushMessageCount.json: how many messages the user has.
     */
    public static String getPushMessageCountUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/push_messages/count.json?" + keys(context)
                + "&customer_id=" + UserPrefs.getCustomerId(context)
                + "&device_token=" + UserPrefs.getRegId(context);
    }

    /**
     * The signed-in customer's profile on the cloud service (GET with the session's
     * Authorization header).
     */
    public static String getCustomerProfileUrl(Context context) {
        return context.getString(R.string.mLinkCloud) + "/api/v1/customers/profile?bundleIdentifier="
                + context.getString(R.string.bundle_id);
    }

    /**
     * Vehicle drop-off appointments: POST a new one as a form (api_key and bundle_id are fields).
     */
    public static String getDropOffUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/vehicle_drop_offs.xml";
    }

    /**
     * The device's push notification switches: GET adds "&device_token=", POST sends the form.
     */
    public static String getNotificationSettingUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/device_notification_settings.xml?bundle_id="
                + context.getString(R.string.bundle_id);
    }

    /**
     * The date the dealer last changed the app's data: XML with <updated_at>.
     */
    public static String getAppDateUrl(Context context) {
        return context.getString(R.string.appcenter) + "/api/apps/updated_at.xml?" + keys(context)
                + "&version=" + context.getString(R.string.version);
    }
}
