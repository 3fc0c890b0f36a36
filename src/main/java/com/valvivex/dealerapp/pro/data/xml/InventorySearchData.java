/*
 * Holds the state of a multi-step inventory search: one selection list per filter group, a price
 * cap, a free-text query, the current step (searchType) and a validity flag. Callers move between
 * steps with setSearchType or advanceSearchType, which follows the order returned by
 * AppSettings.getSearchTypes. addItem, removeItem, containsItem and clearCurrentType act on
 * whichever list belongs to the current step, chosen by the ordinal of searchType. The whole state
 * is Parcelable so it can pass between screens, and buildQueryString turns it into request
 * parameters. The Context is not parcelled, so it must be set again before any method that reaches
 * AppSettings or AppConfig.
 */
package com.valvivex.dealerapp.pro.data.xml;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.valvivex.dealerapp.R;

import app.net.AppConfig;
import app.net.util.AppSettings;
import app.core.client.shared.net.support.SearchDataCreator;
import app.accident.data.SearchFilter;
import app.data.model.AboutUsContent;
import app.data.model.InventoryItem;
import app.data.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class InventorySearchData implements Parcelable {

	public static InventorySearchData instance;
    
    /**
     * Not written to the parcel; after unparcelling it is null until setContext is called.
     */
    public Context context;
    
    public SearchFilter searchType;
    /**
     * One list per filter group; reset gives each a new empty list, and writeToParcel and the
     * Parcel constructor handle them in one fixed shared order.
     */
    public ArrayList<String> conditions, 
    						  locations, 
    						  types,
    						  years,
    						  makes,
    						  models,
    						  bodyStyles,
    						  sortedSelections,
    						  trims,
    						  drivetrains,
    						  transmissions,
    						  priceRanges;
    /**
     * maxPrice -1 means no cap chosen; matchCount is set by sortBySelection.
     */
    public int maxPrice, matchCount;
    public boolean searchValid, flagged;
    public String query;
      
    public static final Parcelable.Creator CREATOR = new SearchDataCreator();

    public InventorySearchData(Context ctx) {
    	context = ctx;
    	// Starting from reset means no list is null and the step is BASE.
    	reset();
    }
    public void setContext(Context ctx) {
    	context = ctx;
    }
    public SearchFilter getSearchType() {
    	return searchType;
    }
    public ArrayList<String> loadOptions() {
    	return AppSettings.getSearchOptions(context);
    }
    public ArrayList<String> getTransmissions() {
    	return transmissions;
    }
    public void setPriceRanges(ArrayList<String> priceRanges) {
    	this.priceRanges = priceRanges;
    }
    public ArrayList<String> getSortedSelections() {
    	return sortedSelections;
    }
    public void setTransmissions(ArrayList<String> transmissions) {
    	this.transmissions = transmissions;
    }
    public void setDrivetrains(ArrayList<String> drivetrains) {
    	this.drivetrains = drivetrains;
    }
    public String getMakesLabel() {
    	return this.describeList(makes, "Makes"); 
    }
    public int getMaxPrice() {
    	// With the unset marker, the cap comes from priceRanges.get(1), parsed as a double and
    	// truncated, e.g. "25000.75" gives 25000; this needs at least two entries in priceRanges.
    	if(maxPrice == -1) {
    		return (int)Double.parseDouble((String)priceRanges.get(1));
    	} else {
    		return this.maxPrice;
    	}
    }
    public ArrayList<String> getTrims() {
    	return trims;
    }
    public String getModelsLabel() {
    	return this.describeList(models, "Models"); 
    }
    public ArrayList<String> getConditions() {
    	return this.conditions;
    }
    public String getTypesLabel() {
    	return this.describeList(types, "Types"); 
    }
    public int getMatchCount() {
    	return matchCount;
    }
    public ArrayList<String> getPriceRanges() {
    	return this.priceRanges;
    }
    public String getPriceLabel() {    	
    	// A cap is shown only when one is set and differs from the range top rounded up. With a
    	// range top of "29999.5", a cap of 30000 gives "Any Price", while 25000 gives "< ", the
    	// currency symbol and 25000.
    	if (maxPrice >= 0 && maxPrice != (int)Math.ceil(Double.parseDouble(priceRanges.get(1)))) {    		
    		
    		// 0 is a set but empty cap, shown with the na string resource.
    		if(maxPrice == 0) {
    			return context.getResources().getString(R.string.na);
    		} else {
    			return "< " + AppSettings.getInstance(context).getCurrencySymbol() + Integer.toString(maxPrice);
    		}
    	} else {
    		return "Any Price";
    	}
    }
    public String getSearchButtonLabel() {
    	// Counts only the six step lists; conditions, trims and the other groups do not change the
    	// label.
    	int count = (
    		locations.size() 
    		+ types.size() 
    		+ years.size() 
    		+ makes.size() 
    		+ models.size() 
    		+ bodyStyles.size()
    	);
    	
    	if(count == 0) {
    		return "Browse All";
    	} else {
    		return "Search";
    	}    	
    }
    
    public boolean isFlagged() {
    	return this.flagged;
    }
    public String getBodyStylesLabel() {
    	return this.describeList(bodyStyles, "Body Styles"); 
    }
    public ArrayList<String> getDrivetrains() {
    	return drivetrains;
    }
    public String getYearsLabel() {
    	return this.describeList(years, "Years"); 
    }
    
    public String getFilteredFlag() {
    	int count = (
    		locations.size() 
    		+ types.size() 
    		+ years.size() 
    		+ makes.size() 
    		+ models.size() 
    		+ bodyStyles.size()
    	);
    	
    	// Returns the string "true" only when some step list is non-empty and the free-text query
    	// is null or empty, e.g. makes [Ford] with query "" gives "true".
    	return (count != 0 && (query == null || query.length() <= 0)) ? "true" : "false";
    }
    
    /**
     * Checks the list tied to the current step's ordinal; ordinals outside 1 to 6 count as no
     * selection.
     */
    public boolean hasSelectionForType() {
    	boolean valid;
    	    	
    	// the search steps are switched on by SearchFilter ordinal
    	switch(searchType.ordinal()) {
	    	case 1:		
	    		valid = locations.size() > 0;
	    		break;
	    	case 2:		
	    		valid = types.size() > 0;
	    		break;
	    	case 3:
	    		valid = years.size() > 0;
	    		break;
	    	case 4:
	    		valid = makes.size() > 0;
	    		break;
	    	case 5:
	    		valid = models.size() > 0;
	    		break;
	    	case 6:			
	    		valid = bodyStyles.size() > 0;
	    		break;
	    default:
	    	valid = false;
	    }
    	
    	return valid;    	
    }    
    public boolean isLastSearchType() {
    	SearchFilter[] list = AppSettings.getInstance(context).getSearchTypes();
    	// Compares with the final entry of the configured step order, so the array must not be
    	// empty.
    	return list[list.length - 1] == this.searchType;
    }
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the Parcel constructor exactly; searchType goes as its
		// ordinal, the two booleans as one byte each, and context is not written.
		dest.writeSerializable(conditions);
		dest.writeSerializable(sortedSelections);
		dest.writeSerializable(trims);
		dest.writeSerializable(drivetrains);
		dest.writeSerializable(transmissions);
		dest.writeSerializable(priceRanges);
		dest.writeSerializable(locations);
		dest.writeSerializable(types);
		dest.writeSerializable(years);
		dest.writeSerializable(makes);
		dest.writeSerializable(models);
		dest.writeSerializable(bodyStyles);
		dest.writeInt(maxPrice); 
		dest.writeInt(matchCount);
		dest.writeInt(searchType.ordinal());
		dest.writeString(query);
		dest.writeByte((byte) (searchValid ? 1 : 0));
		dest.writeByte((byte) (flagged ? 1 : 0));
	}
	@Override
	public int describeContents() {
		return 0;
	}
	public boolean isSearchValid() {
		return searchValid;
	}

	@SuppressWarnings("unchecked")
	public InventorySearchData(Parcel in, SearchDataCreator creator) {
		// Reads in the same order as writeToParcel; the ordinal maps back through
		// SearchFilter.values(), so the enum order must be the same when reading as when writing.
		conditions = (ArrayList<String>)in.readSerializable();
		sortedSelections = (ArrayList<String>)in.readSerializable();
		trims = (ArrayList<String>)in.readSerializable();
		drivetrains = (ArrayList<String>)in.readSerializable();
		transmissions = (ArrayList<String>)in.readSerializable();
		priceRanges = (ArrayList<String>)in.readSerializable();
		locations = (ArrayList<String>)in.readSerializable();
		types = (ArrayList<String>)in.readSerializable();
		years = (ArrayList<String>)in.readSerializable();
		makes = (ArrayList<String>)in.readSerializable();
		models = (ArrayList<String>)in.readSerializable();
		bodyStyles = (ArrayList<String>)in.readSerializable();
		maxPrice = in.readInt();
		matchCount = in.readInt();
		searchType = SearchFilter.values()[in.readInt()];
		query = in.readString();
		searchValid = in.readByte() != 0;
		flagged = in.readByte() != 0;
	}
	
	public void  reset(){
		// Also clears the price cap to -1 and the query to empty; matchCount and flagged keep
		// their values.
		this.searchType = SearchFilter.BASE;
		searchValid = true;
		conditions = new ArrayList<String>();
		sortedSelections = new ArrayList<String>();
		trims = new ArrayList<String>();
		drivetrains = new ArrayList<String>();
		transmissions = new ArrayList<String>();
		priceRanges = new ArrayList<String>();
		locations = new ArrayList<String>();
		types = new ArrayList<String>();
		years = new ArrayList<String>();
		makes = new ArrayList<String>();
		models = new ArrayList<String>();
		bodyStyles = new ArrayList<String>();
		maxPrice = -1;
		query = ""; 
	}
	
	public void advanceSearchType() {
		boolean hasSelections;
		SearchFilter[] list = 
				AppSettings.getInstance(context).getSearchTypes();
		
		// For ordinals 2 to 6 the flag is true when that step's list is empty; an empty list on
		// any step other than LOCATION then marks the search invalid, and every other case marks
		// it valid.
		switch(searchType.ordinal()) {
			case 2:		
				hasSelections = types.size() == 0;
				break;
			case 3:		
				hasSelections = years.size() == 0;
				break;
			case 4:
				hasSelections = makes.size() == 0;
				break;
			case 5:
				hasSelections = models.size() == 0;
				break;
			case 6:
				hasSelections = bodyStyles.size() == 0;
				break;
		default:
			hasSelections = false;
		}
		
		if(hasSelections && getSearchType() != SearchFilter.LOCATION) {
			searchValid = false;
		} else {
			searchValid = true;
		}
		
		// Moves to the entry after the current step in the configured order; the loop has no
		// bound, so the current step must be in the list and not its last entry.
		boolean found = false;
		for(int i = 0; !found; i++) {
			if(list[i] == searchType) {
				searchType = list[i + 1];				
				found = true;
			}
		}
	}
	public void setSearchType(SearchFilter filter) {
		this.searchType = filter;
		 
		// falls through so every later group is cleared too
		switch(this.searchType.ordinal()) {
			// Entry point decides how much is cleared: with ordinal 4 only trims, models,
			// transmissions, bodyStyles and priceRanges are replaced and maxPrice returns to -1,
			// while earlier groups keep their selections; ordinals outside 1 to 6 clear nothing.
			case 1:
				conditions = new ArrayList<String>();
				types = new ArrayList<String>();
			case 2:	
				drivetrains = new ArrayList<String>();
				years = new ArrayList<String>();
			case 3:
				sortedSelections = new ArrayList<String>();
				makes = new ArrayList<String>();
			case 4:
				trims = new ArrayList<String>();
				models = new ArrayList<String>();
			case 5:
				transmissions = new ArrayList<String>();
				bodyStyles = new ArrayList<String>();
			case 6:
				priceRanges = new ArrayList<String>();
				maxPrice = -1;		
			break;
		}
		
		// Ordinal 1 always clears validity; ordinals 2 to 7 set it true only when the paired list
		// (conditions, drivetrains, sortedSelections, trims, transmissions or priceRanges) is
		// empty, and otherwise the previous value stays.
		switch(this.searchType.ordinal()){
		    case 1:		
		    	searchValid = false;
	    		break;
	    	case 2:
	    		if(conditions.size() == 0) {
	    			searchValid = true;
	    		}
	    		break;
	    	case 3:
	    		if(drivetrains.size() == 0) {
	    			searchValid = true;
	    		}
	    		break;
	    	case 4:
	    		if(sortedSelections.size() == 0) {
	    			searchValid = true;
	    		}
	    		break;
	    	case 5:
	    		if(trims.size() == 0) {
	    			searchValid = true;
	    		}
	    		break;
	    	case 6:
	    		if(transmissions.size() == 0) {
	    			searchValid = true;
	    		}
	    		break;
	    	case 7:
	    		if(priceRanges.size() == 0) {
	    			searchValid = true;
	    		}
	    		break;
		}
		
	}
	public void setSearchValid(boolean valid) {
		this.searchValid = valid;
	}
	public void setConditions(ArrayList<String> conditions) {
		this.conditions = conditions;
	}
	public void setQuery(String q) {
		this.query = q;
	}
	public void setTrims(ArrayList<String> trims) {
		this.trims = trims;
	}
	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}
	public String getLocationsLabel() {
		return this.describeList(locations, "Locations"); 
	}

	public boolean containsItem(String key) {
		boolean result;
		
		// Looks only in the current step's list; ordinals outside 1 to 6 return false.
		switch(searchType.ordinal()) {
	    	case 1:
	    		result = locations.contains(key);
	    		break;
	    	case 2:		
	    		result = types.contains(key);
	    		break;
	    	case 3:		
	    		result = years.contains(key);
	    		break;
	    	case 4:
	    		result = makes.contains(key);
	    		break;
	    	case 5:
	    		result = models.contains(key);
	    		break;
	    	case 6:
	    		result = bodyStyles.contains(key);
	    		break;
	    	default:
	    		result = false;
		}			
		
		return result;
	}
	
	public void removeItem(String key) {
		
		// Removes one equal entry from the current step's list; keys not present and other
		// ordinals leave everything unchanged.
		switch(searchType.ordinal()) {
	    	case 1:
	    		if(this.locations.contains(key)) {
	    			this.locations.remove(key);
	    		}
	    		break;
	    	case 2:		
	    		if(this.types.contains(key)) {
	    			this.types.remove(key);
	    		}
	    		break;
	    	case 3:		
	    		if(this.years.contains(key)) {
	    			this.years.remove(key);
	    		}
	    		break;
	    	case 4:
	    		if(this.makes.contains(key)) {
	    			this.makes.remove(key);
	    		}
	    		break;
	    	case 5:
	    		if(this.models.contains(key)) {
	    			this.models.remove(key);
	    		}
	    		break;
	    	case 6:
	    		if(this.bodyStyles.contains(key)) {
	    			this.bodyStyles.remove(key);
	    		}
	    		break;
	    	default:
		}		
	}
	
	public void sortBySelection(ArrayList<String> data) {
		// Reorders data so entries naming a filtered inventory item come first, followed by the
		// rest in their original order; data itself is not modified and the result replaces
		// sortedSelections.
		AboutUsContent info = AppSettings.getInstance(context);
		List<InventoryItem> items = AppConfig.loadInventoryItems(context);
		// filterCodes is comma-separated; an item whose code equals any entry, ignoring case, is
		// queued once per matching entry.
		String[] codeset = info.filterCodes.split(",");
		List<InventoryItem> queue = new ArrayList<InventoryItem>();
			
		for(int i=0;i < items.size(); i++) {			
			for(int j=0; j < codeset.length; j++) {
				if(
					items.get(i).code.equalsIgnoreCase(
						codeset[j]
					)
				) {
					queue.add(items.get(i));			
				}
			}
		}
		
		ArrayList<String> temp = new ArrayList<String>();
		ArrayList<String> dataCopy = new ArrayList<String>(data);

		// One count per matching pair of entry and queued item; e.g. data [A, B, C] with queued
		// labels C and A gives [A, C, B] and a count of 2.
		matchCount = 0;		
		for(int i=0; i < data.size(); i++) {
			for(int j=0; j < queue.size(); j++) {
				if(
					data.size() != 0
					&& data.get(i).equalsIgnoreCase(
						queue.get(j).label
					)
				) {
					temp.add(data.get(i));
					dataCopy.remove(data.get(i));
					matchCount++;
				}
			}
		}
		
		for(int i=0; i < dataCopy.size(); i++) {
			temp.add(dataCopy.get(i));
		}
		
		this.sortedSelections = temp;
	}
	
	public void setMaxPrice(int max) {
		this.maxPrice = max;
	}
	public void addItem(String item) {
		
		InventorySearchData.this.addValue(this.searchType, item);
		
	}
	public void addValue(SearchFilter filter, String item) {
		
		// Each list stays free of duplicates by exact string equality; ordinals outside 1 to 6 are
		// ignored.
		switch(filter.ordinal()) {
			case 1:
				if(!this.locations.contains(item)) {
					this.locations.add(item);
				}
				break;
			case 2:			
				if(!this.types.contains(item)) {
					this.types.add(item);
				}
				break;
			case 3:			
				if(!this.years.contains(item)) {
					this.years.add(item);
				}
				break;
			case 4:
				if(!this.makes.contains(item)) {
					this.makes.add(item);
				}
				break;
			case 5:
				if(!this.models.contains(item)) {
					this.models.add(item);
				}
				break;
			case 6:
				if(!this.bodyStyles.contains(item)) {
					this.bodyStyles.add(item);
				}
				break;
			default:
				
		}	
		
	}
	public void clearCurrentType() {
		
		// Replaces only the current step's list with a new empty one, so references taken earlier
		// keep the old entries; other ordinals change nothing.
		switch(searchType.ordinal()) {
			case 2:			
				types = new ArrayList<String>();
				break;
			case 6:
				bodyStyles = new ArrayList<String>();
				break;
			case 3:			
				years = new ArrayList<String>();
				break;
			case 4:
				makes = new ArrayList<String>();
				break;
			case 5:
				models = new ArrayList<String>();
				break;
			case 1:
				locations = new ArrayList<String>();
				break;
			default:
		}
		
	}

	public final String describeList(ArrayList<String> arr, String label) {
		// One selection shows its own text, e.g. ["Sedan"] gives "Sedan"; two or more give
		// "Multiple " plus the label, and null or empty give "All " plus the label.
		if(arr == null) {
			return "All " + label;
		} else { 
			if(arr.size() == 1) {
				return arr.get(0);
			} else if(arr.size() > 1) {
				return "Multiple " + label;
			} else {
				return "All " + label;
			}
		}
	}
	public String buildQueryString(boolean sticky) {
		// Every parameter, including the first, begins with '&'. List values are URL-encoded
		// and comma-joined.
		String query = "";
		
		query += "&inventory_id=";
		List<String> codes = new ArrayList<String>();
		// With no chosen location, the id of every loaded location is sent; AppSettings.locations
		// is a shared static cache filled from AppConfig.loadLocations the first time it is
		// needed.
		if(this.locations == null || this.locations.size() == 0) {			
			codes = new ArrayList<String>();
			if(AppSettings.locations == null || AppSettings.locations.isEmpty()) {
				AppSettings.locations = AppConfig.loadLocations(context);
			}
			List<AboutUsContent> items = AppSettings.locations;
			for(AboutUsContent item : items) {
				codes.add(item.id);
			}
		} else {
			
			for(String location : this.locations) {
				if(AppSettings.locations == null || AppSettings.locations.isEmpty()) {
					AppSettings.locations = AppConfig.loadLocations(context);
				}
				AboutUsContent localItem = null;
				// Matches the chosen name against the cached locations ignoring case; the first
				// match supplies the id.
				for(int i = 0; i < AppSettings.locations.size(); i++) {
					AboutUsContent candidate = (AboutUsContent) AppSettings.locations.get(i);
					if(candidate.name.equalsIgnoreCase(location)) {
						localItem = candidate;
						break;
					}
				}
				// a location with no matching entry falls back to the current one
				if(localItem == null) {
					localItem = AppSettings.getInstance(context);
				}
				codes.add(localItem.id);
			}			
		}
		query += AppUtils.joinList(codes, ',');

		// A list is sent when it is non-empty and, unless sticky is true, not the list of the step
		// being edited; e.g. on the MAKE step with makes [Ford] and models [Focus], sticky false
		// sends &model=Focus only, sticky true sends both.
		if(this.types != null && this.types.size() > 0
				&& (searchType != SearchFilter.NEWUSED || sticky)) {
			query += "&new_used=" + encodeList(this.types); 
		}
		if(this.makes != null && this.makes.size() > 0
				&& (searchType != SearchFilter.MAKE || sticky)) {
			query += "&make=" + encodeList(this.makes); 
		}
		if(this.models != null && this.models.size() > 0
				&& (searchType != SearchFilter.MODEL || sticky)) {
			query += "&model=" + encodeList(this.models); 
		}
		if(this.bodyStyles != null && this.bodyStyles.size() > 0
				&& (searchType != SearchFilter.STYLE || sticky)) {
			query += "&body=" + encodeList(this.bodyStyles);
			
		}
		if(this.years != null && this.years.size() > 0
				&& (searchType != SearchFilter.YEAR || sticky)) {
			query += "&year=" + encodeList(this.years);
			
		}
		// Only a positive cap is sent; -1 (unset) and 0 are left out.
		if(this.maxPrice > 0) {
			query += "&max_price=" + maxPrice;
		}  
		if(this.query != null && this.query.length() > 0 ) {
			try {
				// The free-text query is URL-encoded. If UTF-8 is unavailable, it is appended
				// as-is.
				query += "&q=" + URLEncoder.encode(this.query, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				query += "&q=" + this.query;
			}
		}
		
		return query;
	}

	private static String encodeList(List<String> values) {
		// Uri.encode turns a comma inside a value into %2C, so it cannot be mistaken for the
		// separator used by joinList.
		List<String> encoded = new ArrayList<String>();
		for (String value : values) {
			encoded.add(Uri.encode(value));
		}
		return AppUtils.joinList(encoded, ',');
	}

	/**
	 * The options of every step but the location step come from the server; the locations are the
	 * dealer's own (loadOptions).
	 */
	public boolean isApiSearch() {
		return searchType != SearchFilter.LOCATION;
	}

	/**
	 * Adds the values to one step's selection (the inventory screen starts with the configured
	 * locations).
	 */
	public void setFilter(SearchFilter filter, ArrayList<String> values) {
		// Goes through addValue, so duplicates are skipped and values for ordinals outside 1 to 6
		// are dropped.
		for (String value : values) {
			addValue(filter, value);
		}
	}
  
}
