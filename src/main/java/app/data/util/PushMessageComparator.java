/*
 * Orders push messages newest first: comparing m2's date to m1's reverses the natural date order.
 */
package app.data.util;

import com.valvivex.dealerapp.pro.logic.models.PushMessage;

import java.util.Comparator;

public class PushMessageComparator implements Comparator<PushMessage> {
    @Override
    public int compare(PushMessage m1, PushMessage m2) {
        return m2.getDate().compareTo(m1.getDate());
    }
}
