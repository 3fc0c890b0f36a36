package app.inventory.ui;

import android.widget.SeekBar;

import com.valvivex.dealerapp.R;

import app.net.util.AppSettings;

/**
 * The price range fragment slider listener.
 * 
 * This class updates the UI when the slider is moved.
 */
public class PriceSeekListener implements SeekBar.OnSeekBarChangeListener {
	public final PriceRangeFragment fragment;

	public PriceSeekListener(PriceRangeFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * With minPrice 5000, currentPrice 1000 and progress 3, sliderValue is 8000. A value of zero
	 * or less is still stored, and only the title switches to the unspecified text.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// evaluate current value in the slider: base value plus one step per position
		int sliderValue = fragment.minPrice + fragment.currentPrice*progress;
		
		// update the actual search data variable
		if (progress == seekBar.getMax())
			fragment.searchData.setMaxPrice(fragment.maxPrice); // the last slider position takes the fixed limit
		else
			fragment.searchData.setMaxPrice(sliderValue);
		
		// update the price range view accordingly
		if (progress == seekBar.getMax())
			fragment.priceTitle.setText(fragment.getString(
					R.string.search_for_cars_under)	+ " " + AppSettings.getInstance(fragment.getActivity()).getCurrencySymbol() + fragment.maxPrice);
		else if (sliderValue > 0) 
			fragment.priceTitle.setText(fragment.getString(R.string.search_for_cars_under)	+ " " 
					+ AppSettings.getInstance(fragment.getActivity()).getCurrencySymbol() + sliderValue);
		else
			fragment.priceTitle.setText(fragment.getString(R.string.search_for_cars_unspecified));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
}
