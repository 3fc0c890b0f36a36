package app.chat.model;

/**
 * Kind of a drop-off chat row. Messages in and out and payment requests have their own layouts;
 * the others are status rows (the drop-off's progress), coloured by ChatItemViewHolder. The
 * server's message type is the lower-case name, e.g. "msg_in" or "ready_for_pickup".
 */
public enum ChatItemType {
    MSG_IN,
    MSG_OUT,
    PAYMENT,
    CONFIRMING,
    CONFIRMED,
    PENDING,
    DROPPED_OFF,
    IN_PROGRESS,
    ITEM_COMPLETE,
    READY_FOR_PICKUP,
    CLOSED,
    USER_DECLINED_PAYMENT,
    PAYMENT_APPROVED
}
