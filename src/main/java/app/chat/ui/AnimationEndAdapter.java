package app.chat.ui;

import android.view.View;
import android.view.animation.Animation;

import com.valvivex.dealerapp.R;

/**
 * Once the payment buttons have slid out after "No Thanks", they stay hidden and the declined
 * stamp shows.
 */
public class AnimationEndAdapter implements Animation.AnimationListener {
    public final ChatItemViewHolder holder;

    public AnimationEndAdapter(ChatItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        holder.paymentButtonLayout.setVisibility(View.GONE);
        holder.completedStamp.setImageResource(R.drawable.service_history_declined_stamp);
        holder.completedStamp.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
