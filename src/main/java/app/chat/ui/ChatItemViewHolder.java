/*
 * Holds the views of one chat list row and fills them from a ChatItem. The row layout has four
 * sub-layouts, and bindItem shows exactly one of them: outgoing message, incoming message, payment
 * request, or status entry. It then fills that sub-layout's fields. Views are looked up once in
 * the constructor and reused each time the holder is bound to another item, so every bind resets
 * the visibility, labels and listeners it depends on. Payment buttons and image taps are wired to
 * separate listener classes, which receive this holder and the bound item.
 */
package app.chat.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ChatItem;

import app.chat.model.ChatItemType;
import app.data.util.AppUtils;
import com.squareup.picasso.Picasso;

/**
 * A ViewHolder for a single Chat Item
 */
public class ChatItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used to load images, read string resources and show dialogs or start activities from the
     * listeners that receive this holder.
     */
    public Context context;
    public TextView infoText;
    public TextView infoTime;
    public View bottomLine;
    public ImageView checkMark;
    public TextView paymentTotal;
    public Button noThanksButton;
    public Button makePaymentButton;
    public TextView paymentLabel;
    /**
     * Read from the layout once, before any bind can change it, so a reused holder can put the
     * original label back after a status message or item text has replaced it.
     */
    private final CharSequence defaultPaymentLabel;
    public RelativeLayout paymentButtonLayout;
    public TextView paymentTimeStamp;
    public ImageView completedStamp;
    public TextView outMsgText;
    public TextView outMsgTime;
    public TextView inMsgText;
    public TextView inMsgTime;
    public ImageView inMsgImage;
    public RelativeLayout itemImageLayout;

    //contains the next four layouts
    public RelativeLayout itemLayout;
    public RelativeLayout inMsgLayout;
    public RelativeLayout outMsgLayout;
    public RelativeLayout paymentLayout;

    /**
     * Builds a new ChatItemViewHolder
     *
     * @param context a context needed to access the views
     * @param customView the view this holder represents
     */
    public ChatItemViewHolder(Context context, View customView) {
        super(customView);
        this.context = context;

        infoText = (TextView) customView.findViewById(R.id.proChatListInfoText);
        infoTime = (TextView) customView.findViewById(R.id.proChatListInfoTime);
        bottomLine = customView.findViewById(R.id.proChatListItemBottomLine);
        checkMark = (ImageView) customView.findViewById(R.id.proChatListitemCheckMark);
        paymentTotal = (TextView) customView.findViewById(R.id.proChatPaymentTotal);
        noThanksButton = (Button) customView.findViewById(R.id.proChatPaymentNoThanksBtn);
        makePaymentButton = (Button) customView.findViewById(R.id.proChatPaymentMakePaymentBtn);
        paymentLabel = (TextView) customView.findViewById(R.id.proChatPaymentFasterProcessingLabel);
        // This must come right after the lookup above, because later binds overwrite the label
        // text.
        defaultPaymentLabel = paymentLabel.getText();
        paymentButtonLayout = (RelativeLayout) customView.findViewById(R.id.proChatPaymentBtnLayout);
        paymentTimeStamp = (TextView) customView.findViewById(R.id.proChatPaymentTimeStamp);
        completedStamp = (ImageView) customView.findViewById(R.id.proChatPaymentCompletedStamp);
        outMsgText = (TextView) customView.findViewById(R.id.proChatListOutMsgText);
        outMsgTime = (TextView) customView.findViewById(R.id.proChatListOutMsgTime);
        inMsgText = (TextView) customView.findViewById(R.id.proChatListInMsgText);
        inMsgTime = (TextView) customView.findViewById(R.id.proChatListInMsgTime);
        inMsgImage = (ImageView) customView.findViewById(R.id.proChatListInMsgImage);
        itemImageLayout = (RelativeLayout) customView.findViewById(R.id.proChatListItemImageLayout);

        itemLayout = (RelativeLayout) customView.findViewById(R.id.proChatListItem);
        inMsgLayout = (RelativeLayout) customView.findViewById(R.id.proChatListInMsgItem);
        outMsgLayout = (RelativeLayout) customView.findViewById(R.id.proChatListOutMsgItem);
        paymentLayout = (RelativeLayout) customView.findViewById(R.id.proChatPaymentItem);
    }

    /**
     * Binds the given item to this view
     *
     * @param item the item to bind to the view
     */
    public void bindItem(final ChatItem item) {

        // The four sub-layouts are mutually exclusive. Every status type (CONFIRMING, PENDING,
        // CLOSED and so on) falls to default and uses the plain item layout.
        switch (item.type) {
            case MSG_OUT:
                itemLayout.setVisibility(View.GONE);
                inMsgLayout.setVisibility(View.GONE);
                outMsgLayout.setVisibility(View.VISIBLE);
                paymentLayout.setVisibility(View.GONE);
                break;
            case MSG_IN:
                itemLayout.setVisibility(View.GONE);
                inMsgLayout.setVisibility(View.VISIBLE);
                outMsgLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                break;
            case PAYMENT:
                itemLayout.setVisibility(View.GONE);
                inMsgLayout.setVisibility(View.GONE);
                outMsgLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                itemLayout.setVisibility(View.VISIBLE);
                inMsgLayout.setVisibility(View.GONE);
                outMsgLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                break;
        }

        // MSG_IN, MSG_OUT, or payment
        ChatItemType type = item.type;
        // These branches follow the same split as the switch above, so the fields filled here are
        // always in the layout that was just made visible.
        if (type == ChatItemType.MSG_IN || type == ChatItemType.MSG_OUT) {

            if (item.type == ChatItemType.MSG_OUT) {
                outMsgText.setText(item.text);
                // Outgoing time is prefixed with "You - ", so a time of "10:15" shows as "You -
                // 10:15".
                outMsgTime.setText("You - " + item.time);
            } else {
                inMsgText.setText(item.text);
                inMsgTime.setText(item.time);
                // Hidden first so that a holder reused from an item with an image does not keep
                // showing it for one without.
                itemImageLayout.setVisibility(View.GONE);

                if (item.hasImage()) {
                    itemImageLayout.setVisibility(View.VISIBLE);
                    // Padding and scale type are set on each bind so the thumbnail always fills
                    // its frame with a centre crop.
                    inMsgImage.setPadding(0, 0, 0, 0);
                    inMsgImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // The thumbnail URL is the appcenter string resource followed by
                    // thumbnailPath. Tapping the image opens imagePath instead, through
                    // ImageClickListener.
                    Picasso.with(context)
                            .load(context.getString(R.string.appcenter) + item.thumbnailPath)
                            .into(inMsgImage, null);

                    // A new listener is made on each bind so the tap opens the image of the item
                    // now bound, not of an earlier one.
                    inMsgImage.setOnClickListener(new ImageClickListener(this, item));
                }
            }
        } else if (type == ChatItemType.PAYMENT) {
            paymentTimeStamp.setText(item.time);

            // Null or empty text restores the label's layout text.
            if (item.text != null && !item.text.equals("")) {
                paymentLabel.setText(item.text);
            } else {
                paymentLabel.setText(defaultPaymentLabel);
            }

            String paymentTotalValue = item.paymentTotal;
            // With a null total the text view is left unchanged. Otherwise the value is formatted
            // as currency for the context.
            if (paymentTotalValue != null) {
                paymentTotalValue = AppUtils.formatCurrency(context, paymentTotalValue);
                paymentTotal.setText(paymentTotalValue);
            }

            String paymentStatus = item.paymentStatus;
            // Both are reset to hidden before the status check, so only the status below decides
            // whether buttons or a stamp appear.
            paymentButtonLayout.setVisibility(View.GONE);
            completedStamp.setVisibility(View.GONE);

            // Only "pending" shows the No Thanks and Make Payment buttons. The other known
            // statuses replace the label with a fixed message. An unknown status keeps the item
            // text or default label and shows neither buttons nor stamp.
            if (paymentStatus.equals("pending")) {
                paymentButtonLayout.setVisibility(View.VISIBLE);
                noThanksButton.setOnClickListener(new NoThanksClickListener(this, item));
                makePaymentButton.setOnClickListener(new PaymentClickListener(this, item));
            } else if (paymentStatus.equals("user_declined")) {
                paymentLabel.setText("We look forward to seeing you when you come in to pick up your vehicle.");
                // The same stamp view is used for declined and approved payments; only the
                // drawable differs.
                completedStamp.setImageResource(R.drawable.service_history_declined_stamp);
                completedStamp.setVisibility(View.VISIBLE);
            } else if (paymentStatus.equals("payment_declined")) {
                // A declined payment changes only the label and shows no stamp.
                paymentLabel.setText("Please contact your service writer to handle payment");
            } else if (paymentStatus.equals("payment_approved")) {
                paymentLabel.setText("Thank you for your payment");
                completedStamp.setImageResource(R.drawable.service_history_completed_stamp);
                completedStamp.setVisibility(View.VISIBLE);
            }
        } else {
            infoText.setText(item.text);
            infoTime.setText(item.time);
            // Reset on each bind; only ITEM_COMPLETE turns the check mark on.
            checkMark.setVisibility(View.INVISIBLE);

            // The bottom line is coloured by status: confirming and confirmed are gray, pending
            // and dropped off blue, in progress and complete yellow, ready for pickup and payment
            // approved green, user-declined payment red, closed black.
            if (type == ChatItemType.CONFIRMING) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_gray);
            } else if (type == ChatItemType.CONFIRMED) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_gray);
            } else if (type == ChatItemType.PENDING) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_blue);
            } else if (type == ChatItemType.DROPPED_OFF) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_blue);
            } else if (type == ChatItemType.IN_PROGRESS) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_yellow);
            } else if (type == ChatItemType.ITEM_COMPLETE) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_yellow);
                checkMark.setVisibility(View.VISIBLE);
            } else if (type == ChatItemType.READY_FOR_PICKUP) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_green);
            } else if (type == ChatItemType.CLOSED) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_black);
            } else if (type == ChatItemType.USER_DECLINED_PAYMENT) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_red);
            } else if (type == ChatItemType.PAYMENT_APPROVED) {
                bottomLine.setBackgroundResource(R.drawable.chat_item_green);
            } else {
                // Any status not listed above gets the same black line as CLOSED.
                bottomLine.setBackgroundResource(R.drawable.chat_item_black);
            }

        }
    }
}
