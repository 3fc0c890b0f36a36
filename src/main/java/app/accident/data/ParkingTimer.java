package app.accident.data;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;

import com.valvivex.dealerapp.pro.ui.ParkingAssistantActivity;

import app.util.StringUtils;

/**
 * On each tick, shows the remaining meter time on the button. When the countdown ends, it notifies
 * the activity that the meter expired.
 */
public class ParkingTimer extends CountDownTimer {

    public Button timerButton;
    public ParkingAssistantActivity activity;

    public ParkingTimer(Context context, long millisInFuture, long countDownInterval,
                        View timerButton, View otherButton) {
        super(millisInFuture, countDownInterval);

        this.timerButton = (Button)timerButton;
        Button otherButton1 = (Button)otherButton;
        // The context must be a ParkingAssistantActivity, or this cast throws.
        this.activity = (ParkingAssistantActivity)context;
    }

    @Override
    public void onTick(long l) {
        timerButton.setText(
                Html.fromHtml(
                        StringUtils.newBuilder("<big>")
                                .append(timeUpdate(l))
                                .append("</big><br/><small>Meter Time Left</small>")
                                .toString()
                )
        );
    }

    @Override
    public void onFinish() {
        activity.onMeterExpired();
    }

    /**
     * Formats the time as h:mm:ss. For example, 3,725,000 ms gives "1:02:05". Hours wrap at 24, so
     * 25 hours shows as "1:00:00".
     */
    public String timeUpdate(long phoneTimer){

        StringBuilder timerString = new StringBuilder();
        int seconds = (int) (phoneTimer / 1000) % 60;
        int minutes = (int) (phoneTimer / (1000 * 60) % 60);
        int hours = (int) (phoneTimer / (1000 * 60 * 60) % 24);

        timerString.append(hours + ":");
        // Minutes and seconds are zero-padded to two digits; hours are not.
        if(minutes >= 10){
            timerString.append(minutes + ":");
        }
        else{
            timerString.append("0" + minutes + ":");
        }
        if(seconds >= 10){
            timerString.append(seconds);
        }
        else{
            timerString.append("0" + seconds);
        }

        return timerString.toString();
    }
}
