package app.net.helper;

import android.content.Context;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.core.main.module.model.entity.ScreenEntry;

import java.util.List;

/**
 * Opens the screen of the tapped bottom-bar item. The item id is the entry's index in entries.
 */
public class BottomNavigationListener implements BottomNavigationView.OnNavigationItemSelectedListener {

    public final Context context;
    public final List<ScreenEntry> entries;

    public BottomNavigationListener(Context context, List<ScreenEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        ActivityHelper.openScreenEntry(context, entries.get(item.getItemId()));
        return true;
    }
}
