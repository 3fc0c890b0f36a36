/*
 * Shows one reward row. Each constructor inflates loyalty_rewards_item1 into this layout and keeps
 * references to its child views. bindReward or bindRewardWithProgress then fills them from a
 * RewardItem. The points string is both the displayed text and the progress bar's maximum. The
 * image is loaded asynchronously through Picasso. bindReward binds with zero progress and then
 * hides the bar.
 */
package com.valvivex.dealerapp.pro.logic.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvivex.dealerapp.R;

import app.accident.data.model.RewardItem;
import com.squareup.picasso.Picasso;

public class LoyaltyRewardItemView extends RelativeLayout {

    public Context context;
    public LinearLayout rowLayout;
    public TextView titleView;
    public TextView descriptionView;
    public TextView pointsView;
    public ImageView imageView;
    public ProgressBar progressBar;

    public LoyaltyRewardItemView(Context context) {
        super(context);
        initViews(context);
    }

    public LoyaltyRewardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public LoyaltyRewardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loyalty_rewards_item1, this);
        // Kept so bindRewardWithProgress can hand it to Picasso.
        this.context = context;

        rowLayout = (LinearLayout) findViewById(R.id.LoyaltyRewardsItem1Row);

        titleView = (TextView) findViewById(R.id.LoyaltyRewardsItem1Title);
        descriptionView = (TextView) findViewById(R.id.LoyaltyRewardsItem1Description);
        pointsView = (TextView) findViewById(R.id.LoyaltyRewardsItem1Points);
        imageView = (ImageView) findViewById(R.id.LoyaltyRewardsItem1Image);

        progressBar = (ProgressBar) findViewById(R.id.LoyaltyRewardsItem1ProgressBar);
    }

    public void bindRewardWithProgress(RewardItem reward, int progress) {
        titleView.setText(reward.title);
        descriptionView.setText(reward.description);
        // points is shown as text and then parsed for the bar maximum, so it must hold a plain
        // integer such as "500"; otherwise parseInt throws NumberFormatException.
        pointsView.setText(reward.points);

        progressBar.setMax(Integer.parseInt(reward.points));
        // With points "500" and progress 125, the bar shows a quarter full.
        progressBar.setProgress(progress);

        // No callback is passed, so a failed or finished load is not reported back here.
        Picasso.with(context).load(reward.imageUrl).into(imageView, null);
    }

    public void bindReward(RewardItem reward) {
        bindRewardWithProgress(reward, 0);
        progressBar.setVisibility(View.GONE);
    }
}
