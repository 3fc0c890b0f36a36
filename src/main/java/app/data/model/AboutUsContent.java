package app.data.model;

import java.util.ArrayList;
import java.util.List;

import app.accident.data.SearchFilter;
import app.accident.data.model.AssistanceItem;
import app.accident.data.model.SocialSource;
import app.dealer.data.model.ToolkitItem;

/**
 * One dealer location as the dealer's apps.xml describes it (AppConfig.loadLocations parses it):
 * contact data, pictures, colours, inventory and service settings, departments and advisors.
 * Despite the name it is the whole location record, not only the About Us text.
 */
public class AboutUsContent {
    public String id;
    /** The dealer server's id of this location (sent as location_id). */
    public String locationId;
    /** Id of the location's staff-directory content on the dealer server. */
    public String contentId;
    public String name;
    public String address;
    public String phone;
    public String servicePhone;
    public String website;
    /** About Us text. */
    public String description;
    public String message;
    public String rewardsHint;
    public String identityLabel;
    public String accountId;
    public String primaryId;
    public String secondaryId;
    public String loanerType;
    public String loanTerm;
    public String distanceUnit;

    /** Key of this location's icon and background files. */
    public String imageName;
    public String smallIcon;
    public String mediumIcon;
    public String largeIcon;
    public String xlargeIcon;
    public String logoUrl;
    public String imageUrlMdpi;
    public String imageUrlHdpi;
    public String imageUrlXhdpi;
    public String backgroundUrlMdpi;
    public String backgroundUrlHdpi;
    public String backgroundUrlXhdpi;
    public String referralImageUrl;
    public Image[] images = new Image[0];

    public String primaryColor;
    public String buttonTextColor;
    public String currencySymbol;

    public String inventoryId;
    public String inventoryHidden;
    public String alternateId;
    public String inventoryOverrideUrl;
    public String inventoryFallbackUrl;
    public String nativeInventoryEnabled;
    public String filterCodes;
    public String priceStep;
    public String newUsedType;
    public String offerLogixUrl;
    public String programCodes;
    public String buttonOrderUrl;
    public String historyUrl;
    public String welcomeMessage;
    public ArrayList<String> locationList = new ArrayList<String>();
    public ArrayList<String> searchOptions = new ArrayList<String>();
    public SearchFilter[] searchTypes = new SearchFilter[0];
    public SearchFilter[] visibleFilters = new SearchFilter[0];
    /** Default inventory detail buttons: type, title, description. */
    public List<String[]> buttons = new ArrayList<String[]>();

    public String manufacturerIds;
    public SocialSource[] socialSources = new SocialSource[0];
    public List<String> servicedMakes = new ArrayList<String>();
    public boolean hasDealerItems;
    public AssistanceItem[] dealerItems = new AssistanceItem[0];
    public List<Department> departments = new ArrayList<Department>();
    public List<ServiceAdvisor> advisors = new ArrayList<ServiceAdvisor>();
    /** Toolkit entries (from MainData.json, filled by AppSettings.loadToolkit). */
    public ToolkitItem[] items = new ToolkitItem[0];

    /**
     * A picture of the location in three sizes; SplashLinkImagesTask saves it as
     * "Loc" + location name + "Link" + name + ".png"; the links screen opens its url.
     */
    public static class Image {
        public String name;
        public String url;
        public String urlSmall;
        public String urlMedium;
        public String urlLarge;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getButtonTextColor() {
        return buttonTextColor;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDisplayUnits() {
        return distanceUnit;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getServicedMakes() {
        return servicedMakes;
    }

    /**
     * The inventory search steps, in order.
     */
    public SearchFilter[] getSearchTypes() {
        return searchTypes;
    }

    /**
     * The filter rows the inventory home shows.
     */
    public SearchFilter[] getVisibleFilters() {
        return visibleFilters;
    }

    /**
     * Location pickers (spinners, list adapters) show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
