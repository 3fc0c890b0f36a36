/*
 * Shows one full-size image in a pager page. onCreate reads the page index, onCreateView binds the
 * image view, and onActivityCreated asks the host activity's ImageLoader to fill that view from
 * the ImageSource the loader holds. The fragment lifecycle runs these in that order, so the index
 * and the view are both ready when loading starts.
 */
package app.inventory.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.ui.inventory.InventoryImageActivity;

import app.image.ImageLoader;
import app.image.ImageSource;
import androidx.fragment.app.Fragment;

public class InventoryImageFragment extends Fragment {
    public ImageView imageView;
    public int resId;
    public ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pro_inventory_image_detail_fragment, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.proInventoryImageImageView);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // -1 marks a fragment created without arguments; a bundle that lacks "resId" yields 0 from
        // getInt.
        resId = -1;
        if (args != null) {
            resId = args.getInt("resId");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Outside an InventoryImageActivity nothing is loaded, and the view stays empty.
        if (InventoryImageActivity.class.isInstance(getActivity())) {
            InventoryImageActivity parent = (InventoryImageActivity) getActivity();
            imageLoader = parent.getImageLoader();
            ImageSource adapter = imageLoader.task;
            // The loader's source has to be set before any page is attached; otherwise this throws
            // with an explicit message.
            if (adapter == null) {
                throw new NullPointerException("Data not set, must call setAdapter() first.");
            }
            imageLoader.loadImage(adapter.getItem(resId), imageView);
        }
    }
}
