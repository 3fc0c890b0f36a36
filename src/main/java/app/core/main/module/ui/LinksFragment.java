package app.core.main.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.data.model.AboutUsContent;
import app.net.util.AppSettings;

/**
 * The LINKS screen: the selected location's links, each with the image the splash saved for it;
 * a tap opens the link.
 */
public class LinksFragment extends Fragment {
    public Context context;
    public AboutUsContent location;
    public ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        location = AppSettings.getInstance(context);
        listView = new ListView(context);
        listView.setAdapter(new LinksAdapter(this));
        listView.setOnItemClickListener(new LinkItemClickListener(this));
        return listView;
    }
}
