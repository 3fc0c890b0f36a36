/*
 * Talks to the dealer server over HTTP. Static methods post form-encoded requests for drop-offs,
 * device registration, customer creation and notification settings, and pull-parse XML replies
 * into vehicles, id pairs and setting maps. Each request method builds an ordered LinkedHashMap of
 * fields and then calls post, writeForm and readResponse on an HttpRequest in that order. API key,
 * bundle id and server base come from string resources and ServerUrls, while the customer id and
 * device registration id come from UserPrefs. createNewCustomer writes the new customer id back
 * there through parseResponseIds. Most failures are logged or printed and end as null, an empty
 * string or a partial collection rather than being thrown.
 */
package app.data.util;

import android.content.Context;
import android.util.Log;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import app.net.ServerUrls;
import app.network.tasks.SendVehicleMessageTask;
import app.net.HttpRequest;
import app.net.UserPrefs;
import app.net.util.AppSettings;
import app.storage.VehicleDataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Only getCustomerId reads the stored context; every other method is static or, like sendVehicle,
 * uses the Context it is given.
 */
public class DealerApiClient {

	static {
		String[] messageType = { "By Phone", "By Email", "By Test Msg" };
	}

	public Context context;

	public DealerApiClient(Context context) {
		this.context = context;
		getCustomerId();
	}

    /**
     * Streams XML from the URL and builds one Vehicle per vehicle element. Unlike the other
     * readers here, it lets IOException and XmlPullParserException reach the caller. For example,
     * <vehicle><year>2015</year><make>X</make></vehicle> yields a list of one Vehicle with year
     * "2015" and make "X"; a document without vehicle elements yields an empty list.
     */
    public static ArrayList<Vehicle> parseVehicles(String dropoffURL) throws IOException, XmlPullParserException {

        // Field tags that appear before any vehicle element are written into this placeholder,
        // which is never added to the list.
        Vehicle thisVehicle = new Vehicle();
        ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        URL url = new URL(dropoffURL);
        // The cast assumes getContent returns a stream for this URL; any other content type throws
        // ClassCastException here, before the try, so no close is attempted.
        InputStream inputStream = (InputStream) url.getContent();
        try {
            xpp.setInput(new InputStreamReader(inputStream));

            int eventType = xpp.getEventType();
            String currentTag = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    currentTag = xpp.getName();
                    if (currentTag.equals("vehicle")) {
                        // A fresh object for each vehicle element keeps fields from the previous
                        // vehicle from carrying over.
                        thisVehicle = new Vehicle();
                    } else if (currentTag.equals("acode")) {
                        // Moving one event forward reaches the element's text. For an empty
                        // element such as <trim/>, it lands on END_TAG instead, where getText is
                        // null, so the field keeps its previous value. The advance at the bottom
                        // of the loop then skips that END_TAG, which is harmless because only the
                        // vehicle end tag matters.
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setAcode(xpp.getText());
                    }
                    else if (currentTag.equals("year")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setYear(xpp.getText());
                    }
                    else if (currentTag.equals("make")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setMake(xpp.getText());
                    }
                    else if (currentTag.equals("model")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setModel(xpp.getText());
                    }
                    else if (currentTag.equals("style")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setStyle(xpp.getText());
                    }
                    else if (currentTag.equals("trim")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setTrim(xpp.getText());
                    }
                    else if (currentTag.equals("model_id")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setModelId(xpp.getText());
                    }
                    else if (currentTag.equals("mfr_codes")) {
                        eventType = xpp.next();
                        if(xpp.getText()!=null)
                            thisVehicle.setMfrCodes(xpp.getText());
                    }

                } else if (eventType == XmlPullParser.END_TAG) {
                    currentTag = xpp.getName();
                    // The vehicle is added only when its closing tag is seen, so a truncated
                    // document drops the last unfinished vehicle.
                    if (currentTag.equals("vehicle")) {
                        vehicleList.add(thisVehicle);
                    }
                }
                eventType = xpp.next();
            }
            return vehicleList;
        } finally {
            // The stream is closed on both the normal return and a thrown parse error.
            inputStream.close();
        }
    }

    // Returns the success flag at index 0 and the first returned id at index 1
    public static String[] parseResponseIds(String response){
        // Both slots start as null and stay null if the response is null, cannot be parsed, or
        // lacks the matching tags.
        String[] resultArray = new String[2];
        try {

            if (response != null) {
                Log.d("TEST", response);
                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();


                xpp.setInput(new StringReader(response));

                int eventType = xpp.getEventType();

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // Tag names are matched case-insensitively. Parsing stops at the first id
                        // tag or at the closing response tag, so success is kept only if it comes
                        // before the id. For example,
                        // <response><success>true</success><customer_id>42</customer_id></response>
                        // gives ["true", "42"].
                        if ((xpp.getName()).equalsIgnoreCase("success")) {
                            eventType = xpp.next();
                            resultArray[0] = xpp.getText();
                        } else if ((xpp.getName()).equalsIgnoreCase("customer_id")) {
                            eventType = xpp.next();
                            resultArray[1] = xpp.getText();
                            return resultArray;
                        } else if ((xpp.getName()).equalsIgnoreCase("customer_vehicle_id")) {
                            eventType = xpp.next();
                            resultArray[1] = xpp.getText();
                            Log.d("TEST", "This is is reponse Array 2: " + resultArray[1]);
                            return resultArray;
                        } else if ((xpp.getName()).equalsIgnoreCase("vehicle_drop_off_id")) {
                            eventType = xpp.next();
                            resultArray[1] = xpp.getText();
                            Log.d("TEST", "This is is reponse Array 2: " + resultArray[1]);
                            return resultArray;
                        } else if ((xpp.getName()).equalsIgnoreCase("message_id")) {
                            eventType = xpp.next();
                            resultArray[1] = xpp.getText();
                            return resultArray;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        if ((xpp.getName()).equalsIgnoreCase("response")) {
                            return resultArray;
                        }
                    }
                    eventType = xpp.next();
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultArray;
    }

    /**
     * The vehicle and the given Context are handed to SendVehicleMessageTask, and all sending
     * happens inside that task.
     */
    public void sendVehicle(Vehicle vehicle, Context context){
        SendVehicleMessageTask sendVehicleMessageTask = new SendVehicleMessageTask(vehicle, context);
        sendVehicleMessageTask.execute();
    }

	public static String submitDropOff(Context context, Vehicle vehicle,
			String datetime_Type, String date, String time, String time_period,
			String loaner, String customerNotes, String couponCode,
			String dropOffId, ArrayList lineItemColl, String advisorId) {

		VehicleDataSource v = new VehicleDataSource(context);
		v.openDatabase();
		// The id sent is the server's id (vehicleid) of the stored vehicle with the same name. If no
		// row matches, the NullPointerException below is caught and null is returned.
		Vehicle vehiclefromDb = v.getVehicleByName(vehicle.getName());
		v.database.close();

		// The line items are joined with a trailing comma: ["Oil", "Tires"] becomes "Oil,Tires,"
		// and an empty list becomes "".
		String service_Items = "";

		for (Iterator iter = lineItemColl.iterator(); iter.hasNext();) {
			// Every element must be a String; any other type throws ClassCastException here,
			// outside the try, so the caller sees it.
			String content = (String) iter.next();
			service_Items = service_Items + content + ",";

		}

		try {
			// LinkedHashMap keeps insertion order, so the form fields are written in the order
			// they are put below.
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();
			parameterMap.put("api_key", context.getString(R.string.api_key));
			parameterMap.put("bundle_id", context.getString(R.string.bundle_id));
			parameterMap.put("drop_off_only", "false");
			// If the name lookup found no row, vehiclefromDb is null, and this call throws the
			// NullPointerException that is caught below.
			parameterMap.put("customer_vehicle_id",
					String.valueOf(vehiclefromDb.getVehicleId()));
			parameterMap.put("datetime_type", datetime_Type);
			parameterMap.put("date", date);
			parameterMap.put("time", time);
			parameterMap.put("time_period", time_period);
			parameterMap.put("service_items", service_Items);
			parameterMap.put("loaner", loaner);
			Log.d("DropOffPost", "loaner " + loaner);
			parameterMap.put("customer_notes", customerNotes);
			parameterMap.put("coupon_code", couponCode);
			parameterMap.put("drop_off_id", dropOffId);
			parameterMap.put("advisor_id", advisorId);

            // The request is configured with post, filled with writeForm and then read; the reply
            // text is returned to the caller unparsed.
            HttpRequest request = new HttpRequest(
                    ServerUrls.getDropOffUrl(context));
            request.post();
            request.writeForm(parameterMap);
            return request.readResponse();

		} catch (IOException e) {
			Log.d("TEST", "IO Exception");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException or a NullPointerException, so callers must treat null
		// as a failed submission.
		return null;
	}

	public static String submitDropOffOnly(Context context, Vehicle vehicle) {

		try {
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();

            parameterMap.put("api_key", context.getString(R.string.api_key));
            parameterMap.put("bundle_id", context.getString(R.string.bundle_id));
            parameterMap.put("drop_off_only", "true");
			// The id comes straight from the passed vehicle, so a null vehicle throws
			// NullPointerException, which is caught and turned into null.
			parameterMap.put("customer_vehicle_id",
					String.valueOf(vehicle.getVehicleId()));
            // A drop-off-only request sends id "0" and takes the server's customer vehicle id from
            // the given object, not from the database.
            parameterMap.put("drop_off_id", "0");
            HttpRequest request = new HttpRequest(
                    ServerUrls.getDropOffUrl(context));
            request.post();
            request.writeForm(parameterMap);
            return request.readResponse();

		} catch (IOException e) {
			Log.d("TEST", "IO Exception");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static LinkedHashMap fetchNotificationSettings(Context context) {

		// Builds a GET URL from the server base, bundle id and device registration id, appended
		// as-is without URL encoding.
		StringBuilder builder = new StringBuilder().append(
				context.getString(R.string.appcenter)).append(
				"/api/device_notification_settings.xml?bundle_id=").append(
				context.getString(R.string.bundle_id)).append("&device_token=")
				.append(UserPrefs.getRegId(context));
		String url = builder.toString();
		Log.d("TEST", url);
		LinkedHashMap<String, String> notificationPrefs = new LinkedHashMap<String, String>();
		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			Object obj = new URL(url).getContent();
			InputStream inputStream = (InputStream) obj;
			try {
				xpp.setInput(new InputStreamReader(inputStream));
				factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);

				int eventType = xpp.getEventType();

				// Each setting defaults to "true", so a notification_setting element without a
				// value tag is stored as enabled.
				String setting_Type = "";
				String setting_Value = "true";

				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
						if ((xpp.getName()).equalsIgnoreCase("notification_setting")) {
							// Both holders are reset at the start of each setting, so values never
							// leak from one setting to the next.
							setting_Type = "";
							setting_Value = "true";
						} else if ((xpp.getName()).equalsIgnoreCase("setting_type")) {
							eventType = xpp.next();
							setting_Type = xpp.getText();
						} else if ((xpp.getName()).equalsIgnoreCase("value")) {
							eventType = xpp.next();
							setting_Value = xpp.getText();
						}
					} else if (eventType == XmlPullParser.END_TAG) {
						if ((xpp.getName()).equalsIgnoreCase("notification_setting")) {
							// Entries are stored when each setting closes. A repeated setting_type
							// overwrites the earlier one, and LinkedHashMap keeps the order of
							// first appearance.
							notificationPrefs.put(setting_Type, setting_Value);
						}
					}
					eventType = xpp.next();
				}
			} finally {
				inputStream.close();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a network or parse failure, the map holds whatever settings were completed before
		// it; it is empty if the failure came before the first one.
		return notificationPrefs;

	}

	/**
	 * Reads the customer id stored in UserPrefs through the instance context; nothing is cached in
	 * this object.
	 */
	public String getCustomerId() {
		String customerId;

		customerId = UserPrefs.getCustomerId(context);

		return customerId;

	}

	public static String registerDevice(Context context) {

		// Without a stored registration id no request is made and null is returned, so callers
		// cannot tell this case from a network failure.
		if (UserPrefs.getRegId(context) == null || UserPrefs.getRegId(context).equalsIgnoreCase(""))
			return null;
		String customerId = UserPrefs.getCustomerId(context);
		try {
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();
			parameterMap.put("bundle_identifier",
					context.getString(R.string.bundle_id));
			parameterMap.put("device_token", UserPrefs.getRegId(context));
			// The device is registered against the configured location and flagged as an Android
			// GCM device, together with the current customer id.
			parameterMap.put("location_id", AppSettings.getInstance(context).locationId);
			parameterMap.put("platform", "android");
			parameterMap.put("gcm", "true");
			parameterMap.put("customer_id", customerId);
            HttpRequest request = new HttpRequest(
                    ServerUrls.getDeviceRegistrationUrl(context));
            request.post();
            request.writeForm(parameterMap);

			return request.readResponse();
		} catch (IOException e) {
			Log.d("TEST", "IO Exception");
		}
		return null;
	}

	public static void createNewCustomer(Context context) {
        // The contact preference is sent as text. The stored preference number indexes this
        // resource array, so a number outside its range throws ArrayIndexOutOfBoundsException,
        // which is not caught.
        final String[] contactPref = context.getResources().getStringArray(R.array.contact_pref);


		try {
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();


            parameterMap.put("api_key", context.getString(R.string.api_key));
            parameterMap.put("bundle_id", context.getString(R.string.bundle_id));

			// Uses the location id from getLocationIdOr, with the configured location passed as
			// its fallback argument.
			parameterMap.put("location_id", AppSettings
					.getLocationIdOr(context, AppSettings.getInstance(context).locationId));
            parameterMap.put("first_name", UserPrefs.getFirstName(context));
            parameterMap.put("last_name", UserPrefs.getLastName(context));
            String newCustomerEmail = UserPrefs.getEmailOrEmpty(context);
            parameterMap.put("email", newCustomerEmail);
            String phone = UserPrefs.getPhone(context);
            parameterMap.put("phone", phone);
            String rewards_number = UserPrefs.getRewardsNumber(context);
            parameterMap.put("rewards_number", rewards_number);
            String zip = UserPrefs.getZipcode(context);
            parameterMap.put("zip_code", zip);
            parameterMap.put("contact_pref", contactPref[UserPrefs.getContactPreference(context)]);
            parameterMap.put("customer_id", UserPrefs.getCustomerId(context));

            HttpRequest request = new HttpRequest(
                    context.getString(R.string.appcenter)
                            +"/api/customers/create_new_customer"
            );
            request.post();
            request.writeForm(parameterMap);
            String responseString = request.readResponse();
            // The reply is parsed for its first id. A null reply or one without an id tag leaves
            // index 1 null, and that null is what gets saved.
            String[] responseArray = parseResponseIds(responseString);
            // The returned customer id replaces the stored one, so later calls such as
            // registerDevice send the new id.
            UserPrefs.saveString(context, "customerId", responseArray[1]);
            Log.d("CustId", String.valueOf(responseArray[1]));

		} catch (IOException e) {
			Log.d("TEST", "IO Exception");
		}
	}

    public static String downloadString(String url) {

        int BUFFER_SIZE = 1024;
        // On any IOException the method returns what was read so far, which is "" if the
        // connection never opened.
        String result = "";

        try {
            BufferedInputStream is = new BufferedInputStream(new URL(url).openStream());

            try {
                InputStreamReader reader = new InputStreamReader(is);
                char[] buffer = new char[BUFFER_SIZE];

                while (true) {
                    int read = reader.read(buffer, 0, BUFFER_SIZE);
                    if (read == -1) {
                        break;
                    }
                    // Each chunk of up to 1024 characters, decoded with the platform default
                    // charset, is appended.
                    result += new String(buffer, 0, read);
                }
            } finally {
                // Closing the buffered stream also ends the reader's use of it; it runs even when
                // reading fails.
                is.close();
            }
            return result;

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static void updateNotificationSetting(Context context, String settingType,
                                          String settingValue) {

        // This URL with query parameters is only logged; the request below sends the same three
        // values as form fields to the base setting URL.
        StringBuilder builder = new StringBuilder().append(
                ServerUrls.getNotificationSettingUrl(context)).append("&device_token=")
                .append(UserPrefs.getRegId(context)).append("&setting_type=")
                .append(settingType).append("&setting_value=")
                .append(settingValue);
        String url = builder.toString();
        Log.d("TEST", url);

        try {
			LinkedHashMap<String, String> parameterMap = new LinkedHashMap<>();
			parameterMap.put("device_token",  UserPrefs.getRegId(context));
			parameterMap.put("setting_type", settingType);
			parameterMap.put("setting_value", settingValue);
            // The method returns nothing, and an IOException is only logged, so callers get no
            // signal that the update failed.
            HttpRequest request = new HttpRequest(ServerUrls.getNotificationSettingUrl(context));
            request.post();
            request.writeForm(parameterMap);
            request.isSuccess();
        } catch (IOException e) {
            Log.d("TEST", "IO Exception");
        }
    }

}
