package app.dealer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b.l.a.k;

import com.valvivex.dealerapp.R;

import java.io.File;

import app.dealer.data.adapter.ToolkitAdapter;
import app.data.model.AboutUsContent;
import app.dealer.data.model.ToolkitItem;
import app.net.util.AppSettings;
import app.data.util.AnalyticsTracker;

public class ToolkitFragment extends k {

    public Context context;
    public GridView toolkitGrid;
    public ToolkitAdapter toolkitAdapter;
    public AboutUsContent toolkitModel;
    public ImageView bgImage;
    public View rootView;
    public int gridHeight;

    @Override
    public void Q() {
        // A new cleanup task starts on each call; failures to start are only logged, and super
        // still runs.
        try {
            CacheCleanTask cleaningTask = new CacheCleanTask(ToolkitFragment.this, null);
            cleaningTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.Q();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.pro_toolkit_fragment, container, false);
        return rootView;
    }

    @Override
    public void a0() {
        H = true;
    }

    @Override
    public void b0() {
        H = true;
        AnalyticsTracker.trackScreen(context, "Toolkit");
        d.e.p1.z.c(context).a("Toolkit", null);
    }

    @Override
    public void c0() {
        H = true;
    }

    /**
     * Children are deleted before their directory, since File.delete only removes empty ones.
     * Stops at the first failure and returns false; null gives false.
     */
    public static boolean deleteRecursive(File entity) {
        if (entity != null && entity.isDirectory())
            for (String child : entity.list())
                if (!deleteRecursive(new File(entity, child)))
                    return false;

        return entity != null && entity.delete();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        H = true;

        context = e();
        toolkitModel = AppSettings.loadToolkit(context);
        bgImage = J.findViewById(R.id.dashBoardBgLayout);
        RelativeLayout titleHeader = e().findViewById(R.id.dashBoardTitleHeader);

        RelativeLayout progressLayout = e().findViewById(R.id.dashBoardRssProgressBarLayout);
        TextView loadingText = e().findViewById(R.id.dashBoardRssLoadingTextView);
        TextView noFeedsText = e().findViewById(R.id.dashBoardRssNoFeeds);
        ImageView customHeaderImage = e().findViewById(R.id.dashBoardCustomHeaderImageView);

        toolkitGrid = e().findViewById(R.id.toolKitGridView);

        // Fall back to the bundled toolkit items when none are configured
        ToolkitItem[] toolkitItems = toolkitModel.items;
        // Only names are filled in for the defaults. toolkitModel.items stays empty, and the
        // layout listener still reads it.
        if(toolkitItems.length==0){
            String[] defaultItems= w().getStringArray(R.array.default_toolkit_items);
            toolkitItems = new ToolkitItem[defaultItems.length];
            for(int i=0;i< defaultItems.length;i++){
                toolkitItems[i]=new ToolkitItem();
                toolkitItems[i].setName(defaultItems[i]);
            }
        }

        toolkitAdapter = new ToolkitAdapter(context, toolkitItems);
        toolkitGrid.setAdapter(toolkitAdapter);
        // The background is built after layout because measured heights are 0 until then.
        toolkitGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ToolkitBgLayoutListener(this));
    }
}
