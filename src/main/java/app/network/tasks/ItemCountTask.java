/*
 * Background task that asks the inventory API how many items match a dealer filter. It builds the
 * request URL from string resources plus the caller's filter, reads the XML reply, and takes the
 * integer in the item_count tag.
 */
package app.network.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class ItemCountTask extends AsyncTask {
  public int itemCount = 0;

  @Override
  public Object doInBackground(Object... params) {
    // params[0] must be a Context and params[1] a String filter; any other types fail the casts.
    Context context = (Context)params[0];
    String dealerUrl = (String)params[1];
    String apiUrl = "";
    
    StringBuilder requestString = new StringBuilder();
    requestString.append(context.getString(R.string.appcenter)).append("/api/inventory_items?api_key=").append(context.getString(R.string.api_key));
    requestString.append("&bundle_id=").append(context.getString(R.string.bundle_id));
    
    apiUrl = requestString.toString();
    //alter request string to get the items in list sort
    requestString.setLength(0);
    
    requestString.append(apiUrl);
    requestString.append("&sort=year_DESC&page=1");
    
    apiUrl = requestString.toString();
    requestString.setLength(0);
    
    // The filter is appended right after "page=1", so it has to start with its own "&" to form
    // separate parameters.
    requestString.append(apiUrl).append(dealerUrl);
    
    InputStream is = null;
    try {
      XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XmlPullParser myXpp = factory.newPullParser();
	
      requestString.append("&count=true");
      apiUrl = requestString.toString();
      URL myUrl = new URL(apiUrl);
	  // The API key value is replaced with asterisks before the URL is logged.
	  Log.d("TEST", apiUrl.replaceAll("api_key=[^&]*", "api_key=***"));
	  is = (InputStream) myUrl.getContent();
      myXpp.setInput(new InputStreamReader(is));
	
      int eventType = myXpp.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT) {
        if(eventType == XmlPullParser.START_DOCUMENT) {
          // do nothing
        } else if(eventType == XmlPullParser.START_TAG) {
          String tagName = myXpp.getName();
		  if( tagName.equals("item_count") ) {
            // A non-numeric value throws NumberFormatException, which is caught below, so
            // itemCount keeps its previous value.
            itemCount = Integer.valueOf(myXpp.nextText());
		  }
        }

        eventType = myXpp.next();
		}
		Log.d("TEST", "Value of numOfVehicles is: "+ itemCount); 
    } catch (IOException e) {
      e.printStackTrace();
      Log.d("TEST", e.getMessage());
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
	
	// Returned as a boxed Integer; it stays 0 when the reply has no item_count tag or the request
	// fails.
	return itemCount;
  }

}
