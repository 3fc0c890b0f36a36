/*
 * Shows one push message passed in the intent under "pushMessage". onStart reads the message and
 * marks it read, then either runs PushMessageDetailLoadTask or calls loadMessageContent directly.
 * loadMessageContent pulls object and iframe video tags out of the body, starts a thumbnail
 * download for each YouTube video, swaps those tags for a marker and renders the rest as HTML in a
 * WebView. It also picks the action button's label and click listener from the phone, website,
 * type and vehicle fields. Back and home both return to tab 2 of ActionBarTabs.
 */
package com.valvivex.dealerapp.pro.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.PushMessage;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.net.helper.ActivityHelper;
import app.net.util.AppSettings;
import app.data.model.AboutUsContent;
import app.data.util.AnalyticsTracker;
import app.data.util.AppUtils;
import app.accident.data.adapter.ThumbnailGalleryAdapter;
import app.dealer.ui.AttachmentClickListener;
import app.dealer.ui.PushMessageDetailLoadTask;
import app.dealer.ui.PushMessageWebViewClient;
import app.dealer.ui.SalesClickListener;
import app.dealer.ui.ServiceClickListener;
import app.dealer.ui.ThumbnailTask;
import app.dealer.ui.VideoItemClickListener;
import app.dealer.ui.WebsiteClickListener;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;
import java.util.List;

public class PushMessageDetailActivity extends AppCompatActivity
{
    /**
     * Set to this activity in onCreate, so it can be cast to Activity for the permission request.
     */
    public Context			context;
    public TextView 			subjectView;
    public LinearLayout 		messageLayout;
    public WebView 			webView;
    public Gallery 			gallery;
    /**
     * Holds an empty placeholder until onStart replaces it with the message from the intent.
     */
    public PushMessage 		pushMessage = new PushMessage();
    public String 			messageText;
    /**
     * Each full opening-to-closing object or iframe tag found in the body, in the order found;
     * rebuilt on every loadMessageContent call.
     */
    public List<String> 		videoTags;
    /**
     * The src value of each flagged tag whose src could be parsed, so its indexes need not line up
     * with videoTags.
     */
    public List<String> 		videoUrls;
    /**
     * One slot per YouTube video, added as null and filled by its ThumbnailTask.
     */
    public List<Bitmap> 		thumbnails;
    /**
     * Parallel to videoTags; true where the tag names one of the four known video hosts, which
     * marks it to be removed from the body text.
     */
    public boolean[] 			videoFlags;
    /**
     * Shown or hidden together with actionStrut.
     */
    public TextView 			actionButton;
    public View				actionStrut;
    /** Inventory search for the message's vehicle, built by SalesClickListener for LaunchInventoryTask. */
    public String			appendString;

    @Override
    public void onBackPressed()
    {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an ActionBarTabs already on the stack instead of stacking
        // a new one on top of it.
        Intent parentIntent = new Intent(PushMessageDetailActivity.this, ActionBarTabs.class);
        parentIntent.putExtra("tab", 2);
        parentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Customer messages also ask ActionBarTabs to switch its post board to the user view.
        if (pushMessage.type.equals("customer"))
        {
            parentIntent.putExtra("SET_POSTBOARD_TO_USER", true);
        }

        startActivity(parentIntent);
        // Runs after startActivity, so this activity finishes once the tabs activity has been
        // launched.
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shared_pushmessageview);

        context = this;
        // Sets a fixed title for now; loadMessageContent sets the action bar again, with the
        // message subject.
        ActivityHelper.setupActionBar(context, false, "Push Message Detail");
        subjectView = findViewById(R.id.proPostBoardMessageDetailSubject);
        messageLayout = findViewById(R.id.proPostBoardMessageDetailMessage);
        BottomNavigationView bn = findViewById(R.id.NavigationBar);
        ActivityHelper.setupBottomNavigation(this, bn);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.push_message_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case R.id.menu_pm_detail_phone:
                if (AppUtils.hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY))
                {
                    // The request is made only from Marshmallow on, where the permission is
                    // granted at run time; on older systems, or once granted, the call is dialled
                    // right away. Request code 1 comes back to onRequestPermissionsResult.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        String[] permissions = {Manifest.permission.CALL_PHONE};
                        ActivityCompat.requestPermissions((Activity) context, permissions, 1);
                    }
                    else
                    {
                        dialPhoneNumber();
                    }
                }
                else
                {
                    Toast.makeText(context, context.getString(R.string.noPhoneMessage), Toast.LENGTH_LONG).show();
                }
                return true;
            case R.id.menu_pm_detail_share:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                shareIntent.putExtra(Intent.EXTRA_SUBJECT, pushMessage.subject);

                String shareText = "";

                // Joins the non-empty body and website with a newline, then adds the footer only
                // if either was present. For example, body "Sale" and website "x.com" give
                // "Sale\nx.com\n" followed by the footer; with both empty the text stays "".
                if (pushMessage.body != null && !pushMessage.body.equalsIgnoreCase(""))
                {
                    shareText = "" + pushMessage.body;
                }

                if (pushMessage.website != null && !pushMessage.website.equalsIgnoreCase(""))
                {
                    if (shareText.length() > 0)
                    {
                        shareText += "\n";
                    }

                    shareText += pushMessage.website;
                }

                if (shareText.length() > 0)
                {
                    shareText += "\n";
                    shareText += pushMessage.footer;
                }

                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

                startActivity(Intent.createChooser(shareIntent, "Share with"));
                return true;
            case android.R.id.home:
                // Unlike onBackPressed, this adds no CLEAR_TOP flag and does not finish this
                // activity.
                Intent parentIntent = new Intent(context, ActionBarTabs.class);
                parentIntent.putExtra("tab", 2);

                if (pushMessage.type.equals("customer"))
                {
                    parentIntent.putExtra("SET_POSTBOARD_TO_USER", true);
                }

                startActivity(parentIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty result means the request was cancelled; each request here asks for exactly one
        // permission.
        if (grantResults.length == 0)
        {
            return;
        }

        // Only the first result is read, because the only request made asks for a single
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            dialPhoneNumber();
        }
        else
        {
            ActivityHelper.handlePermissionDenied(context, requestCode, permissions[0], false);
        }
    }

    @Override
    public void onStart()
    {
        AnalyticsTracker.trackScreen(context, "Push Message Detail");

        AppEventsLogger.newLogger(context).logEvent("Push Message Detail", null);

        //Get the push message from the intent
        pushMessage = (PushMessage) getIntent().getParcelableExtra("pushMessage");

        //Mark the message as read
        pushMessage.markAsRead(context);

        //Reload the messages first when requested
        if (getIntent().getBooleanExtra("RELOAD_MESSAGES", false))
        {
            PushMessageDetailLoadTask pmdt = new PushMessageDetailLoadTask(PushMessageDetailActivity.this, null);
            pmdt.execute();
        }

        //Otherwise load the message content directly
        else
        {
            loadMessageContent();
        }

        // Called last, after the message has been set and loading has begun.
        super.onStart();
    }

    /**
     * Dials the message's phone number, or the dealership's number if the message has none.
     */
    public final void dialPhoneNumber()
    {
        String dialNumber;

        //If the message has it's own phone number, use that number instead of the dealer's general number
        if (pushMessage.phone != null && pushMessage.phone.length() > 0)
        {
            dialNumber = pushMessage.phone;
        }

        //Use default dealership phone number
        else
        {
            // Used when the message has no phone of its own, whether it is null or empty.
            AboutUsContent settings = AppSettings.getInstance(context);
            dialNumber = settings.phone;
        }

        // ActivityHelper.dial places the call and records it; this method builds no intent itself.
        ActivityHelper.dial(context, dialNumber,
                "Push Messages", "push_message_detail", "button_press", "dial_phone_number/message_id=" + pushMessage.messageId + "/subject=" + pushMessage.subject + "/number=" + dialNumber);
    }

    /**
     * Opens ActionBarTabs with the OPEN_POSTBOARD action instead of a tab extra.
     */
    public final void openPostBoard()
    {
        Intent parentIntent = new Intent(context, ActionBarTabs.class);
        parentIntent.setAction("OPEN_POSTBOARD");
        startActivity(parentIntent);
    }

    public final void loadMessageContent()
    {
        gallery = findViewById(R.id.pushMessageDetailGallery);
        // Hidden until at least one tag from a known video host is found.
        gallery.setVisibility(Gallery.GONE);


        //First set the toolbar title.
        String subjectName = pushMessage.subject;

        ActivityHelper.setupActionBar(this, true, subjectName).show();

        //Get the message body
        String message = pushMessage.body;

        videoTags = new ArrayList<String>();
        videoUrls = new ArrayList<String>();
        thumbnails = new ArrayList<Bitmap>();

        // Each row pairs an opening tag prefix with its closing tag; the loop below walks both
        // rows.
        String[][] tags = new String[][]
                {
                        {"<object", "</object>"},
                        {"<iframe", "</iframe>"}
                };

        for (int i = 0; i < tags[0].length; i++)
        {
            if (message.contains(tags[i][0]))
            {
                // Splitting on the opening prefix strips it, so it is put back before the closing
                // tag is searched for. For the body a<iframe src="u"></iframe>b the pieces are "a"
                // and ` src="u"></iframe>b`. The second piece becomes `<iframe src="u"></iframe>`,
                // cut just after the closing tag.
                String[] stringSet = message.split(tags[i][0]);

                for (int j = 0; j < stringSet.length; j++)
                {
                    if (stringSet[j].contains(tags[i][1]))
                    {
                        stringSet[j] = tags[i][0] + stringSet[j];
                        int tagLoc = stringSet[j].indexOf(tags[i][1]);

                        videoTags.add(stringSet[j].substring(0, tagLoc + tags[i][1].length()));
                    }
                }
            }
        }

        videoFlags = new boolean[videoTags.size()];

        for (int i = 0; i < videoTags.size(); i++)
        {
            // The flag is set before the src is parsed, so a tag whose src cannot be read is still
            // replaced in the body but gets no URL or thumbnail.
            if ((videoTags.get(i).contains("youtube")) ||
                    (videoTags.get(i).contains("vimeo")) ||
                    (videoTags.get(i).contains("dailymotion")) ||
                    videoTags.get(i).contains("veoh"))
            {
                gallery.setVisibility(Gallery.VISIBLE);

                videoFlags[i] = true;

                try
                {
                    // The 5 skips the five characters src=", and the URL runs to the next double
                    // quote. A missing closing quote makes substring throw, and the loop skips to
                    // the next tag.
                    int loc = videoTags.get(i).indexOf("src=\"");
                    videoUrls.add(videoTags.get(i).substring(loc + 5, videoTags.get(i).indexOf("\"", loc + 5)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    continue;
                }

                //If a YouTube video, build the thumbnail URL and fetch the thumbnail
                if (videoTags.get(i).contains("youtube"))
                {
                    String id;

                    // The URL just added for this tag.
                    String videoUrl = videoUrls.get(videoUrls.size() - 1);

                    if (videoUrl.contains("embed"))
                    {
                        id = videoUrl.replaceAll("https?://www\\.youtube\\.com/embed/", "");
                    }
                    else
                    {
                        id = videoUrl.replaceAll("https?://www\\.youtube\\.com/v/", "");
                    }

                    if (id.contains("?"))
                    {
                        id = id.substring(0, id.indexOf('?'));
                    }

                    String urlString = "http://img.youtube.com/vi/VIDEO_ID/0.jpg";
                    String builtVideoUrl = urlString.replace("VIDEO_ID", id);
                    ThumbnailTask extractTask = new ThumbnailTask(PushMessageDetailActivity.this, null);

                    // The thumbnail downloads in the background and fills its gallery slot when it
                    // arrives, so thumbnails holds one slot per YouTube tag, in the order found.
                    extractTask.position = thumbnails.size();
                    thumbnails.add(null);
                    extractTask.execute(builtVideoUrl);
                }
                else
                {
                    // Vimeo, Dailymotion and Veoh tags keep their URL and flag but get no
                    // thumbnail.
                    Toast.makeText(this,
                            "Contains unsupported video format",
                            Toast.LENGTH_LONG).show();
                }
            }
        }

        /**------------------------------------------------------------------------------------------------------
         * Add the details from this message to the appropriate fields.
         *
         ------------------------------------------------------------------------------------------------------*/
        TextView attachmentTextView = findViewById(R.id.pushMessageDetailAttachmentBtnHeader);
        attachmentTextView.setText("View Attachment");

        actionButton = findViewById(R.id.pushMessageActionButton);
        actionStrut = findViewById(R.id.pushMessageActionHorizontalStrut);

        // An action is offered when there is a phone, a website, a sales or service type, or any
        // non-empty vehicle field (VIN, stock number, year, make, model or trim).
        boolean isActionNeeded = (pushMessage.phone != null && pushMessage.phone.length() > 0) || !pushMessage.website.equalsIgnoreCase("") ||
                pushMessage.type.equalsIgnoreCase("service") || pushMessage.type.equalsIgnoreCase("sales") ||
                !pushMessage.vin.equalsIgnoreCase("") || !pushMessage.stockNumber.equalsIgnoreCase("") ||
                !pushMessage.year.equalsIgnoreCase("") || !pushMessage.make.equalsIgnoreCase("") ||
                !pushMessage.model.equalsIgnoreCase("") || !pushMessage.trim.equalsIgnoreCase("");

        if (isActionNeeded)
        {
            actionButton.setVisibility(View.VISIBLE);
            actionStrut.setVisibility(View.VISIBLE);

            String postBoardMessageType = pushMessage.type;
            String postBoardLinkUrl = pushMessage.website;
            String defaultButtonText;

            // Label precedence: the message's own action label when it has a phone, then View
            // Inventory for sales or Schedule Service for service when there is no website,
            // otherwise View Website. A message with only a VIN and another type therefore shows
            // View Website.
            if (pushMessage.phone != null && pushMessage.phone.length() > 0)
            {
                defaultButtonText = pushMessage.actionLabel;

            }
            else if (postBoardMessageType.equalsIgnoreCase("sales") && postBoardLinkUrl.equalsIgnoreCase(""))
            {
                defaultButtonText = "View Inventory";
            }
            else if (postBoardMessageType.equalsIgnoreCase("service") && postBoardLinkUrl.equalsIgnoreCase(""))
            {
                defaultButtonText = "Schedule Service";
            }
            else
            {
                defaultButtonText = "View Website";
            }

            actionButton.setText(defaultButtonText);

        }
        else
        {
            //No action is available, so hide the action button
            actionStrut.setVisibility(View.GONE);
            actionButton.setVisibility(View.GONE);
        }

        String type = pushMessage.type;
        String linkUrl = pushMessage.website;

        // The listener is chosen from type and website alone, and is set even when the button is
        // hidden. A message with a phone but no website and type sales gets the SalesClickListener
        // under its action label.
        if (type.equalsIgnoreCase("sales") && linkUrl.equalsIgnoreCase(""))
        {
            actionButton.setOnClickListener(new SalesClickListener(this, pushMessage));
        }
        else if (type.equalsIgnoreCase("service") && linkUrl.equalsIgnoreCase(""))
        {
            actionButton.setOnClickListener(new ServiceClickListener(this, pushMessage));
        }
        else
        {
            actionButton.setOnClickListener(new WebsiteClickListener(this, pushMessage));
        }

        RelativeLayout attachmentBtn = findViewById(R.id.pushMessageDetailAttachmentBtn);

        // The attachment row is hidden for an empty path or the missing-image path, but its
        // listener is still attached.
        if (pushMessage.attachmentPath.equals("/attachments/original/missing.png") || pushMessage.attachmentPath.length() == 0)
        {
            attachmentBtn.setVisibility(View.GONE);
        }

        attachmentBtn.setOnClickListener(new AttachmentClickListener(this));

        subjectView.setText(pushMessage.subject);

        webView = findViewById(R.id.pushMessageDetailWebView);
        WebViewClient client = new PushMessageWebViewClient(this);
        webView.setWebViewClient(client);

        String webViewMessage;

        // Falls back to the subject so the WebView is never given an empty body.
        if (pushMessage.body == null || pushMessage.body.length() == 0)
        {
            webViewMessage = pushMessage.subject;
        }
        else
        {
            webViewMessage = pushMessage.body;
        }

        // Marker text for replacing validly extracted videos
        String videoReplaceMarker = "<br/>See video below<br/>";

        // Every flagged tag's full text is replaced, so each identical copy in the body becomes
        // the marker.
        for (int i = 0; i < videoTags.size(); i++)
        {
            if (videoFlags[i])
            {
                webViewMessage = webViewMessage.replace(videoTags.get(i), videoReplaceMarker);
            }
        }

        // Fix new line breaks so html reads correctly in web view
        webViewMessage = webViewMessage.replace("\n", "<br/>");

        // Fix tab white space issues so html reads correctly in web view
        webViewMessage = webViewMessage.replace("\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

        // Add links from url expressions
        final String urlPattern = "(?<!(href=\"|src=\"))(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
        webViewMessage = webViewMessage.replaceAll(urlPattern, "<a href=\"$0\">$0</a>");

        // With a null base URL, relative links in the body have nothing to resolve against.
        webView.loadDataWithBaseURL(null, webViewMessage, "text/html", "UTF-8", null);

        // Copies the list as it stands now, so any thumbnail whose download has not finished is
        // null in this array.
        Bitmap[] videoThumbnails = new Bitmap[thumbnails.size()];

        for (int i = 0; i < videoThumbnails.length; i++)
        {
            videoThumbnails[i] = thumbnails.get(i);
        }

        gallery.setAdapter(new ThumbnailGalleryAdapter(this, videoThumbnails));
        gallery.setOnItemClickListener(new VideoItemClickListener(this));
    }
}
