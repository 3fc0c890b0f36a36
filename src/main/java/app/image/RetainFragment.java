/*
 * Headless fragment that findOrCreate looks up by TAG, adding a new one when absent.
 * setRetainInstance keeps the same instance, and the imageCache object it holds, across
 * configuration changes.
 */
package app.image;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A fragment without a view, kept across configuration changes, that holds the activity's
 * ImageCache.
 */
public class RetainFragment extends Fragment {
    public static final String TAG = "ImageCacheRetainFragment";

    public Object imageCache;

    public static RetainFragment findOrCreate(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // commitAllowingStateLoss lets the add go ahead even after state is saved; the
            // fragment is returned before the transaction has run.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }
}
