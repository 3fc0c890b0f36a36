package app.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.valvivex.dealerapp.pro.logic.models.Vehicle;

/**
 * Small string, builder and text-field helpers used all over the app.
 */
public class StringUtils {

    /**
     * Joins the parts as String.valueOf gives them: concat(builder, 7, ".png") is the builder's
     * text + "7.png".
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * A builder holding start followed by next, ready for more appends.
     */
    public static StringBuilder newBuilder(String start, String next) {
        return new StringBuilder(start).append(next);
    }

    /**
     * Appends the first string resource, middle, then the second string resource.
     */
    public static StringBuilder appendResource(Context context, int firstRes, StringBuilder builder, String middle, int secondRes) {
        return builder.append(context.getString(firstRes)).append(middle).append(context.getString(secondRes));
    }

    /**
     * Appends the vehicle's customer vehicle id, giving e.g. "customervehicleid=12".
     */
    public static String appendVehicleId(Vehicle vehicle, StringBuilder builder) {
        return builder.append(vehicle.getCustomerVehicleId()).toString();
    }

    public static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static ContentValues contentValuesOf(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return values;
    }

    /**
     * Puts the launching intent's string extra of that name into the field.
     */
    public static void fillField(Activity activity, String extraName, EditText field) {
        field.setText(activity.getIntent().getStringExtra(extraName));
    }

    public static String replaceInText(TextView view, String target, String replacement) {
        return view.getText().toString().replace(target, replacement);
    }

    public static boolean textEquals(TextView view, String text) {
        return view.getText().toString().equals(text);
    }

    public static int textLength(TextView view) {
        return view.getText().toString().length();
    }
}
