/*
 * Fragment that shows the home screen as a grid of configurable tiles. onCreateView inflates the
 * layout. onActivityCreated loads the tile list and background image, finds the GridLayout, adds a
 * bottom margin when there is no bottom navigation, and registers a global layout listener.
 * populateGrid reads layoutItems and gridLayout from onActivityCreated and the cell sizes in
 * cellWidth and cellHeight, so it must run only after all of these are filled. onActivityResult
 * reruns it.
 */
package app.dealer.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.core.main.module.model.entity.HomeGridItem;
import app.data.util.AppUtils;
import app.net.AppConfig;
import app.net.util.AppSettings;

import com.valvivex.dealerapp.R;

import java.util.List;

public class HomeScreenFragment extends androidx.fragment.app.Fragment {
    public View rootView;
    public GridLayout gridLayout;
    /**
     * Size in pixels of one grid cell; a tile's size in cells is multiplied by these.
     */
    public int cellWidth;
    public int cellHeight;
    /**
     * Raw list of HomeGridItem entries from AppConfig; each element is cast to HomeGridItem where
     * it is used.
     */
    public List layoutItems;

    public HomeScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is inflated.
        if (container == null) {
            return null;
        } else {
            this.rootView = inflater.inflate(R.layout.home_screen_fragment, container, false);
            return this.rootView;
        }
    }

    /**
     * Walks the tiles in list order on a grid of 2 columns by 5 rows, computing a column and row
     * spec for each from its size in cells. After each tile, the cells it covers are marked and
     * the next start is the first free cell, scanning from the top. Example: a 2x1 tile at (0,0)
     * fills row 0, so the next tile starts at column 0, row 1.
     */
    public final void populateGrid() {
        int maxNumCols = 2;
        int maxNumRows = 5;
        // Indexed [column][row]. Each tile must fit inside 2 columns by 5 rows from its start
        // cell, or the marking below indexes outside the array.
        boolean[][] cellFilled = new boolean[maxNumCols][maxNumRows];
        int currentCol = 0;
        int currentRow = 0;
        // Start cell used for marking; it is moved together with currentCol and currentRow.
        Point cell = new Point(currentCol, currentRow);

        for(int i = 0; i < this.layoutItems.size(); ++i) {
            int contentWidth = ((HomeGridItem)this.layoutItems.get(i)).size.x;
            int contentHeight = ((HomeGridItem)this.layoutItems.get(i)).size.y;
            RelativeLayout contentView = ((HomeGridItem)this.layoutItems.get(i)).createView(this.getActivity());
            GridLayout.LayoutParams contentParams = new GridLayout.LayoutParams();
            // Pixel size is cells times cell size; for example, a 2-wide tile with cellWidth 300
            // gets 600.
            contentParams.width = this.cellWidth * contentWidth;
            contentParams.height = this.cellHeight * contentHeight;
            contentParams.columnSpec = GridLayout.spec(currentCol, contentWidth);
            contentParams.rowSpec = GridLayout.spec(currentRow, contentHeight);
            contentView.setLayoutParams(contentParams);
            // The last tile skips the marking and the search, since no tile follows it.
            if (i < this.layoutItems.size() - 1) {
                for(int toRow = 0; toRow < contentHeight; ++toRow) {
                    for(int toCol = 0; toCol < contentWidth; ++toCol) {
                        cellFilled[cell.x + toCol][cell.y + toRow] = true;
                    }
                }

                // find the first free cell, scanning row by row from the top
                currentRow = 0;
                boolean emptyCellFound = false;
                while (true) {
                    currentCol = 0;
                    // If every cell is filled, the loop ends with currentRow at 5 and currentCol
                    // at 0, which is outside the grid for any further tile.
                    if (currentRow >= maxNumRows) {
                        break;
                    }

                    // currentCol was reset to 0 above, so each row is scanned from column 0.
                    for(; currentCol < maxNumCols; ++currentCol) {
                        if (!cellFilled[currentCol][currentRow]) {
                            emptyCellFound = true;
                            break;
                        }
                    }

                    if (emptyCellFound) {
                        break;
                    }
                    ++currentRow;
                }

                cell.x = currentCol;
                cell.y = currentRow;
            }

            // Detaches contentView from a GridLayout parent if it already has one.
            if (contentView.getParent() != null) {
                ((GridLayout)contentView.getParent()).removeView(contentView);
            }

            RelativeLayout itemView = ((HomeGridItem)this.layoutItems.get(i)).createView(this.getActivity());
            this.gridLayout.addView(itemView);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("GET_URL", "HomeScreenFrag - " + requestCode);
        // Rebuilds the grid for request code 1 or for any RESULT_OK result.
        if (requestCode == 1 || resultCode == Activity.RESULT_OK) {
            this.populateGrid();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tile list must be loaded here, because populateGrid iterates it.
        this.layoutItems = AppConfig.getHomeGridItems(this.getContext());
        this.gridLayout = (GridLayout) this.getView().findViewById(R.id.homeScreenFragmentGridLayout);
        ((ImageView)this.getActivity().findViewById(R.id.homeScreenFragmentBgLayout)).setImageBitmap(AppConfig.getBackgroundBitmap(this.getActivity()));
        // Without bottom navigation, the grid gets new match-parent params with a 56 dp bottom
        // margin, converted to pixels for this screen.
        if (!AppSettings.hasBottomNavigation(this.getContext())) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, AppUtils.dpToPx(56, this.getContext()));
            this.gridLayout.setLayoutParams(params);
        }

        // A global layout listener fires once the grid has been laid out and its measured size is
        // known.
        this.gridLayout.getViewTreeObserver().addOnGlobalLayoutListener(new GridMeasureListener(this));
    }
}
