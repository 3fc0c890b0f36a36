package app.inventory.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.valvivex.dealerapp.R;

import app.data.model.AboutUsContent;
import app.data.model.VehicleOption;
import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.net.util.ButtonArray;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An asynchronous task that loads the display order of the inventory detail buttons on the UI.
 */
public class ButtonOrderTask extends AsyncTask<Void, Void, Boolean> {
	public final InventoryDetailFragment fragment;
	public VehicleOption[] buttons;
	
    public ButtonOrderTask(InventoryDetailFragment fragment,
			NavigationListener callback) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Every path that returns sets buttons, and the result is always true; onPostExecute ignores
	 * it.
	 */
	@Override
	public Boolean doInBackground(Void... arg0) {
		Thread.currentThread().setName("InventoryDetailFragment - GetInventoryButtonOrder (AsyncTask)");

		// read preference xml
    	Context context = fragment.context;
		AboutUsContent settings = AppSettings.getInstance(context);
		// An empty URL selects the default buttons; a null one would throw here.
		String file = settings.buttonOrderUrl;
		
		// if there's no xml button order URL specified
    	if (file.equalsIgnoreCase("")){
    		// load defaults from settings
    		buttons = AppSettings.getDefaultButtons(context);
    		return true;
    	}
		// if there IS an xml button order URL specified
    	else {
    		// if we have Internet connectivity,
    		if (ActivityHelper.checkConnection(context, false)){
    			// load the inventory detail button order from the given xml file
    			List<VehicleOption> orderedOptions = new ArrayList<VehicleOption>();
    			// Strings read before any key are treated as descriptions.
    			ButtonArray currentArray = ButtonArray.DESCS;
    			// set once the closing tag of the types array has been read
    			boolean complete = false;
    			InputStreamReader reader = null;
    			try {
    				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    				factory.setNamespaceAware(true);
    				XmlPullParser parser = factory.newPullParser();
    				reader = new InputStreamReader(AppSettings.openStream(file));
    				parser.setInput(reader);
    				int eventType = parser.getEventType();
    				int index = 0;
    				// Expects key/array pairs in the order ButtonDescs, ButtonTitles, ButtonTypes.
    				// Only descriptions create entries, so titles and types are matched by
    				// position and must not outnumber them, or get(index) throws.
    				for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
    					if (eventType == XmlPullParser.START_TAG) {
    						if (parser.getName().equalsIgnoreCase("key")) {
    							// the key names the array that follows
    							parser.next();
    							if (parser.getText().equalsIgnoreCase("ButtonDescs")) {
    								currentArray = ButtonArray.DESCS;
    							} else if (parser.getText().equalsIgnoreCase("ButtonTitles")) {
    								currentArray = ButtonArray.TITLES;
    							} else if (parser.getText().equalsIgnoreCase("ButtonTypes")) {
    								currentArray = ButtonArray.TYPES;
    							}
    						} else if (parser.getName().equalsIgnoreCase("array")) {
    							// Each array restarts at 0, so the n-th string of every array
    							// belongs to the n-th button.
    							index = 0;
    						} else if (parser.getName().equalsIgnoreCase("string")) {
    							if (currentArray == ButtonArray.DESCS) {
    								// descriptions create the buttons
    								VehicleOption option = new VehicleOption();
    								parser.next();
    								option.description = parser.getText();
    								orderedOptions.add(option);
    							} else if (currentArray == ButtonArray.TITLES) {
    								parser.next();
    								orderedOptions.get(index).title = parser.getText();
    							} else if (currentArray == ButtonArray.TYPES) {
    								parser.next();
    								orderedOptions.get(index).type = parser.getText();
    							}
    						}
    					} else if (eventType == XmlPullParser.END_TAG) {
    						if (parser.getName().equalsIgnoreCase("string")) {
    							// Counted on the closing tag; the inner next() calls only step
    							// onto the text, so the loop still reaches this tag.
    							index++;
    						} else if (parser.getName().equalsIgnoreCase("array") && currentArray == ButtonArray.TYPES) {
    							// Reading stops when the types array closes, and anything after it
    							// is ignored.
    							complete = true;
    							break;
    						}
    					}
    				}
    			} catch (XmlPullParserException | URISyntaxException | IOException e) {
    				// A parse or stream error leaves complete false, so the defaults below are
    				// used.
    				e.printStackTrace();
    			} finally {
    				if (reader != null) {
    					try {
    						reader.close();
    					} catch (IOException ignored) {
    					}
    				}
    			}
    			// if the xml could not be read completely, use defaults
    			if (!complete){
    				buttons = AppSettings.getDefaultButtons(context);
    				return true;
    			}
    			// check for validity
    			String names[] = context.getResources().getStringArray(R.array.ButtonTypes);
    			boolean valid = true;
    			// set when the current button's type has been found
    			boolean buttonFound = false;
    			for (int i = 0; i < orderedOptions.size(); i++) {
					buttonFound = false;
					for (int j = 0; j < names.length; j++) {
						if (names[j].equalsIgnoreCase(orderedOptions.get(i).type)) {
							buttonFound = true;
							break;
						}
					}
					if (!buttonFound) {
						valid = false;
						break;
					}
				}
    			// if it wasn't valid, use defaults
    			if (!valid){
    				buttons = AppSettings.getDefaultButtons(context);
    				return true;
    			}
    			// otherwise set the new button order
    			buttons = new VehicleOption[orderedOptions.size()];
    			for (int i = 0; i < buttons.length; i++) {
    				buttons[i] = new VehicleOption();
    				buttons[i].description = orderedOptions.get(i).description;
    				buttons[i].title = orderedOptions.get(i).title;
    				buttons[i].type = orderedOptions.get(i).type;
    			}
    			return true;
    		}
    		// if we don't have Internet connectivity,
    		else {
    			// use defaults
    			buttons = AppSettings.getDefaultButtons(context);
    		}
    	}
    	// Reached only on the offline path, which also uses the defaults.
    	return true;
	}
	
	/**
	 * Runs on the UI thread with buttons already set by doInBackground.
	 */
	@Override
	public void onPostExecute(Boolean result) {
		fragment.vehicleButtons = buttons;
		// add the buttons to the UI
		fragment.addButtons(fragment.rootView);
	}

}
