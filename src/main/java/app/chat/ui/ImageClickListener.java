/*
 * Click handler for a chat thumbnail. It logs an analytics event, then opens ImageActivity with
 * the full-size image URL, built from the appcenter string and the item's imagePath.
 */
package app.chat.ui;

import android.content.Intent;
import android.view.View;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.ChatItem;
import com.valvivex.dealerapp.pro.ui.ImageActivity;

import app.data.util.AnalyticsTracker;

public class ImageClickListener implements View.OnClickListener {

  public final ChatItemViewHolder holder;
  public final ChatItem chatItem;

  public ImageClickListener(ChatItemViewHolder holder, ChatItem chatItem) {
    this.holder = holder;
    this.chatItem = chatItem;
  }

  @Override
  public void onClick(android.view.View v) {
    // The event is logged before the activity starts, so it is recorded even if the viewer fails
    // to open.
    AnalyticsTracker.trackEvent(
            holder.context, 
            "My Garage - Virtual Service Manager",
            "my_garage_virtual_service_manager", 
            "button_press", 
            "attachment", 
            "");
    
    Intent fullSizeImageIntent = new Intent(holder.context, ImageActivity.class);
    // The viewer reads the URL from the "imageUrl" extra. imagePath is used here rather than the
    // thumbnail path used in the list.
    fullSizeImageIntent.putExtra(
            "imageUrl", 
            holder.context.getString(R.string.appcenter) + chatItem.imagePath);
    holder.context.startActivity(fullSizeImageIntent);
  }

}
