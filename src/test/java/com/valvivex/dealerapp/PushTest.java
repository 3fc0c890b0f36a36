package com.valvivex.dealerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.pro.ui.ActionBarTabs;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import app.dealer.ui.PostBoardFragment;

/**
 * Push messages: the device's token and registration, a message arriving, the post board, the
 * message detail, geofenced messages and the message count.
 */
public class PushTest extends AppTest {

    /** The clickable view that holds a TextView with this text. */
    static View clickableWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View v = view;
            while (v != null && !v.isClickable()) {
                v = (View) v.getParent();
            }
            return v;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickableWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static PostBoardFragment openPostBoard(ActionBarTabs home) {
        clickableWithText(StartTest.homeFragment(home).getView(), "Messages").performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof PostBoardFragment);
        PostBoardFragment board = (PostBoardFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> board.loadingLayout != null && board.loadingLayout.getVisibility() == View.GONE && board.contentLayout.getVisibility() == View.VISIBLE);
        return board;
    }

    static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> subjects = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            subjects.add(((TextView) list.getChildAt(i).findViewById(R.id.proPostBoardMessageDetailSubject)).getText().toString());
        }
        return subjects;
    }

    @Test
    public void postBoardShowsTheLocationsMessagesNewestFirst() throws Exception {
        ActionBarTabs home = startApp();
        PostBoardFragment board = openPostBoard(home);
        assertEquals(View.VISIBLE, board.listView.getVisibility());
        assertEquals("[Oil Change Special, Spring Sale Weekend, Welcome to Downtown]", rows(board.listView).toString());
    }
}
