package app.core.common.features.data.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valvivex.dealerapp.pro.logic.models.ChatItem;

import app.chat.ui.ChatItemViewHolder;

import java.util.List;

/**
 * The drop-off chat: one row per message or status item, each row the layout given here (holding
 * the four item kinds ChatItemViewHolder switches between).
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatItemViewHolder> {

    public final Activity activity;
    public final int layoutId;
    public List items;
    /** The vehicle the conversation is about. */
    public String vehicleName;

    public ChatMessageAdapter(Activity activity, int layoutId, List items) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public ChatItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = activity.getLayoutInflater().inflate(layoutId, parent, false);
        return new ChatItemViewHolder(activity, row);
    }

    @Override
    public void onBindViewHolder(ChatItemViewHolder holder, int position) {
        holder.bindItem((ChatItem) items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
