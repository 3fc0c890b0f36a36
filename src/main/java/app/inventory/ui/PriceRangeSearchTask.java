/*
 * Handles a finished inventory search by configuring the price range fragment's seek bar from the
 * returned price bounds. The result is stored on both the fragment and its activity before
 * anything is read from it; the minimum and maximum come from entries 0 and 1 of getPriceRanges.
 * The seek bar counts in units of the configured price step. The activity's no-price view replaces
 * the filter when the bounds are equal or give two or fewer steps, and the loading indicator is
 * hidden on every path.
 */
package app.inventory.ui;

import android.view.View;
import android.widget.TextView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.data.xml.InventorySearchData;

import app.network.tasks.InventorySearchTask;
import app.net.util.AppSettings;

public class PriceRangeSearchTask extends InventorySearchTask {

    public final PriceRangeFragment fragment;

    public PriceRangeSearchTask(PriceRangeFragment priceRangeFragment, PriceSeekListener priceSeekListener) {
        this.fragment = priceRangeFragment;
    }

    @Override
    public void onPostExecute(Object o) {
        InventorySearchData result = (InventorySearchData) o;
        super.onPostExecute(result);
        this.fragment.searchData = result;
        this.fragment.activity.searchData = result;
        PriceRangeFragment priceRangeFragment = this.fragment;
        priceRangeFragment.searchData.setSearchValid(false);
        // Bounds are parsed from strings and rounded outward, so "5000.4" and "30000.2" become
        // 5000 and 30001 and every listed price stays inside the range. A non-numeric entry or a
        // list with fewer than two entries throws.
        priceRangeFragment.maxPrice = (int) Math.ceil(Double.parseDouble((String) priceRangeFragment.searchData.getPriceRanges().get(1)));
        priceRangeFragment.minPrice = (int) Math.floor(Double.parseDouble((String) priceRangeFragment.searchData.getPriceRanges().get(0)));
        if (priceRangeFragment.maxPrice == priceRangeFragment.minPrice) {
            priceRangeFragment.activity.showNoPriceFilter();
        } else {
            priceRangeFragment.currentPrice = 0;
            // A null or empty priceStep leaves the step at 0, which the check below raises to 1 so
            // the division cannot be by zero. A non-integer setting throws here.
            if (AppSettings.getInstance(this.fragment.activity).priceStep != null && AppSettings.getInstance(this.fragment.activity).priceStep.length() > 0) {
                priceRangeFragment.currentPrice = Integer.parseInt(AppSettings.getInstance(priceRangeFragment.activity).priceStep);
            }
            int priceRange = this.fragment.maxPrice - this.fragment.minPrice;
            if (this.fragment.currentPrice == 0) {
                priceRangeFragment.currentPrice = 1;
            }
            // Number of seek positions: a range of 25001 with a step of 1000 gives 25, because
            // integer division drops the partial step.
            int priceSeekProgress = priceRange / this.fragment.currentPrice;
            if (priceSeekProgress <= 2) {
                this.fragment.activity.showNoPriceFilter();
            } else {
                priceRangeFragment.priceSeekBar.setMax(priceSeekProgress);
                // Places the thumb at the search's current maximum price, for example (20000 -
                // 5000) / 1000 = 15.
                priceRangeFragment.priceSeekBar.setProgress((priceRangeFragment.searchData.getMaxPrice() - this.fragment.minPrice) / this.fragment.currentPrice);
                priceRangeFragment.priceSeekBar.setVisibility(View.VISIBLE);
                priceRangeFragment.priceTitle.setVisibility(View.VISIBLE);
                if (this.fragment.searchData.getMaxPrice() > 0) {
                    TextView textView = this.fragment.priceTitle;
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(this.fragment.getString(R.string.search_for_cars_under));
                    stringBuilder.append(" ");
                    stringBuilder.append(AppSettings.getInstance(this.fragment.getActivity()).getCurrencySymbol());
                    stringBuilder.append(this.fragment.searchData.getMaxPrice());
                    textView.setText(stringBuilder.toString());
                } else {
                    this.fragment.priceTitle.setText(this.fragment.getString(R.string.search_for_cars_unspecified));
                }
                priceRangeFragment.priceSeekBar.setOnSeekBarChangeListener(new PriceSeekListener(priceRangeFragment));
            }
        }
        // Runs after either branch, including both cases that show the no-price view.
        this.fragment.activity.setLoadingVisible(false);
    }
}
