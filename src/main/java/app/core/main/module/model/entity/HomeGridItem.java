package app.core.main.module.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.core.main.module.model.AnalyticsTracker;
import app.data.util.AppUtils;

/**
 * One home-screen tile (MainData.json "HomeTiles"): the screen it opens, its size in grid cells
 * (columns x rows), its icon, colours and title.
 */
public class HomeGridItem {
    public AnalyticsTracker type;
    public String title;
    /** The page a URL tile opens. */
    public String url;
    public String customFormId;
    public String customScreenFormId;
    public String iconUrl;
    public String color;
    public String textColor;
    public Point size;
    /** The tile's view, built by the first createView call. */
    private RelativeLayout view;

    /**
     * The title; a tile without one shows its screen key, e.g. "my_garage" as "My Garage".
     */
    public String getTitle(Context context) {
        if (title != null && title.length() > 0) {
            return title;
        }
        return AppUtils.toTitleCase(type.key.replace('-', '_'));
    }

    /**
     * The tile: its colour, the icon centred and the title along the bottom. A tap opens the
     * tile's screen. Built on the first call; later calls return the same view.
     */
    public RelativeLayout createView(Activity activity) {
        if (view != null) {
            return view;
        }
        RelativeLayout tile = new RelativeLayout(activity);
        tile.setBackgroundColor(Color.parseColor(color));
        int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        tile.setPadding(padding, padding, padding, padding);

        ImageView icon = new ImageView(activity);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iconParams.bottomMargin = 3 * padding;
        tile.addView(icon, iconParams);
        if (iconUrl != null && iconUrl.length() > 0) {
            Picasso.with(activity).load(iconUrl).into(icon);
        }

        TextView label = new TextView(activity);
        label.setText(getTitle(activity));
        label.setTextColor(Color.parseColor(textColor));
        label.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tile.addView(label, labelParams);

        tile.setClickable(true);
        tile.setOnClickListener(new HomeTileClickListener(this, activity));
        view = tile;
        return tile;
    }
}
