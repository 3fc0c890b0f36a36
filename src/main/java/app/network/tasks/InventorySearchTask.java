/*
 * Background task that builds the options for the inventory search form. When the search data asks
 * for API options, it fetches an XML document from the given URL. The parser sorts each field
 * value into a list by the section tag last seen and collects a low and a high price. It then
 * copies the lists into the search data. Which lists are copied depends on the search type's
 * ordinal, through a switch whose cases fall through. The search data is returned as the result.
 */
package app.network.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The network task for retrieving the data used to create the inventory search form
 */
public abstract class InventorySearchTask extends AsyncTask {
  public InventorySearchData searchData;

  public ArrayList newUsedFields;
  public ArrayList makeFields;
  public ArrayList modelFields;
  public ArrayList bodyFields;
  public ArrayList yearFields;
  public ArrayList priceRange;

  /**
   * Section marker read by field tags: 0 none yet, 1 new_used_fields, 2 make_fields, 3
   * model_fields, 4 year_fields, 5 body_fields.
   */
  public int currentSection = 0;

  @Override
  public void onPreExecute() {
      // Recreated on the UI thread before each run, so every execution starts with empty lists.
      newUsedFields = new ArrayList();
      makeFields = new ArrayList();
      modelFields = new ArrayList();
      bodyFields = new ArrayList();
      yearFields = new ArrayList();
      priceRange = new ArrayList();
  }

  @Override
  public Object doInBackground(Object... params) {
	// params[0] is the search data. params[1], a URL, is read only when isApiSearch() is true.
	searchData = (InventorySearchData)params[0];
	//Check if we need to use the API for search options
	if( searchData.isApiSearch() ) {
	  try {
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser myXpp = factory.newPullParser();
	  
	    URL requestURL = (URL)params[1];
	    Log.d("ApiCall", requestURL.toString());
		InputStream is = (InputStream) requestURL.getContent();
		try {
		myXpp.setInput(new InputStreamReader(is));

		int eventType = myXpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
		  if(eventType == XmlPullParser.START_DOCUMENT) {
		    // do nothing
		  } else if(eventType == XmlPullParser.START_TAG) {
		    String tagName = myXpp.getName();
			  
			if( tagName.equalsIgnoreCase("new_used_fields") ) {
			  currentSection = 1;
			} else if( tagName.equalsIgnoreCase("field") ) {
			  // Moves to the event after the start tag. For an empty element the next event is the
			  // end tag, which gives no text, so nothing is added.
			  myXpp.next();
			  if( currentSection == 1 ) {
			    if( myXpp.getText() != null ) {
			      newUsedFields.add(myXpp.getText());
			    }
			  } else if( currentSection == 2 ) {
			    if( myXpp.getText() != null ) {
			      makeFields.add(myXpp.getText());
			    }
			  } else if( currentSection == 3 ) {
			    if( myXpp.getText() != null ) {
			      modelFields.add(myXpp.getText());
			    }
			  } else if( currentSection == 5 ) {
			    if( myXpp.getText() != null ) {
			      bodyFields.add(myXpp.getText());
			    }
			  } else if( currentSection == 4 ) {
			    if( myXpp.getText() != null ) {
			      yearFields.add(myXpp.getText());
			    }
			  }
			} else if( tagName.equalsIgnoreCase("make_fields") ) {
			  currentSection = 2;
			} else if( tagName.equalsIgnoreCase("model_fields") ) {
			  currentSection = 3;
			} else if( tagName.equalsIgnoreCase("body_fields") ) {
			  currentSection = 5;
			} else if( tagName.equalsIgnoreCase("year_fields") ) {
			  currentSection = 4;
			} else if( tagName.equalsIgnoreCase("low") ) {
			  myXpp.next();
			  if( myXpp.getText() != null ) {
			    // Low is inserted at index 0 and high at index 1, so a document with low then high
			    // gives [low, high]. Inserting at index 1 needs at least one element already in
			    // the list.
			    priceRange.add(0, myXpp.getText());
			  }
		    } else if( tagName.equalsIgnoreCase("high") ) {
			  myXpp.next();
			  if( myXpp.getText() != null ) {
			    priceRange.add(1, myXpp.getText());
			  }
		    }
		  }

		  eventType = myXpp.next();
		}
		} finally {
		  // The stream is closed on every path once opened, including when parsing throws.
		  is.close();
		}
	  } catch (XmlPullParserException e) {
        // Errors are only printed. The lists keep whatever was parsed before the failure, and the
        // populate step below still runs with them.
        e.printStackTrace();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
	}	

	//Now that we have the API Data (if required) we populate the search data object
    if( searchData.isApiSearch() ) {

      // cases fall through: lower search types fill more of the fields
      switch (searchData.getSearchType().ordinal()) {
        default:
          break;
        // Example: ordinal 2 sets conditions, drivetrains, sorted makes, trims, transmissions and
        // price ranges. Ordinal 6 sets only transmissions and price ranges, and 7 only price
        // ranges. Ordinals 0, 1 and above 7 set nothing. The lists are passed to the setters in
        // the pairing shown here.
        case 2:
          searchData.setConditions(newUsedFields);
        case 3:
          searchData.setDrivetrains(yearFields);
        case 4:
          searchData.sortBySelection(makeFields);
        case 5:
          searchData.setTrims(modelFields);
        case 6:
          searchData.setTransmissions(bodyFields);
		  searchData.setPriceRanges(priceRange);
          break;
        case 7:
          searchData.setPriceRanges(priceRange);
          break;
      }
    
    }
		 
	// Returned even when the API step was skipped or failed, so the result is never null if
	// params[0] was not.
	return searchData;
  }
}
