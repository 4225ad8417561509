/*
 * Shows the organisation's contact details and a feedback form. onCreate reads the user's fields
 * from the session preferences and the phone, email and chat number from the organisation
 * preferences. It fills the three contact rows with text and start icons and shows the app
 * version. Each contact row, and the send button, starts an outgoing intent only when its stored
 * value is not null, not empty and not the text null in any letter case. Back and the toolbar home
 * item both open Dashboard with the reverse transition.
 */
package com.support.dataresult4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.evmeria.royalGames.R;

public class CUs extends AppCompatActivity {

    LinearLayout container;
    TextView phoneView;
    /**
     * Stays empty until onCreate reads it from the organisation preferences. The click listeners
     * read these fields when clicked, so they see whatever onCreate stored.
     */
    String phoneNumber = "";
    TextView emailView;
    String emailAddress = "";
    TextView whatsappView;
    String whatsappNumber = "";

    String userId;
    String fullName;
    String userName;
    String mobile;
    String email;
    String referralCode;
    String profileImage;

    @Override
    public void onBackPressed() {
        // Starts Dashboard without calling super or finish, so the back key does not close this
        // screen itself.
        Intent i = new Intent(getBaseContext(), Dashboard.class);
        startActivity(i);
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);

        // retrieve the data
        SharedPreferences sessionPrefs = getSharedPreferences("teraSession", Context.MODE_PRIVATE);
        userId = sessionPrefs.getString("uId", "");
        fullName = sessionPrefs.getString("uFullName","");
        userName = sessionPrefs.getString("uUserName","");
        mobile = sessionPrefs.getString("uMobile","");
        email = sessionPrefs.getString("uEmail","");
        referralCode = sessionPrefs.getString("uRCode","");
        // Of these session values, mobile is appended to the feedback mail body below.
        profileImage = sessionPrefs.getString("uProfile","");
        SharedPreferences orgPrefs = getSharedPreferences("orgDetails", Context.MODE_PRIVATE);
        // Missing keys give empty strings, which the click guards treat as absent. The row then
        // shows blank and a click on it does nothing.
        phoneNumber = orgPrefs.getString("phone", "");
        emailAddress = orgPrefs.getString("email", "");
        whatsappNumber = orgPrefs.getString("whatsapp", "");

        // get the app version info
        PackageInfo pInfo = null;
        try {
            // Flag 0 asks for no extra package details; only versionName and versionCode are read
            // from the result.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Joins the version name and code with a dot; for example, versionName 1.2 and versionCode
        // 5 give "1.2.5".
        String appVerName = pInfo.versionName + "." + pInfo.versionCode;

        phoneView = (TextView) findViewById(R.id.phone);
        emailView = (TextView) findViewById(R.id.email);
        whatsappView = (TextView) findViewById(R.id.whatsapp);
        container = (LinearLayout) findViewById(R.id.container);
        phoneView.setText(phoneNumber);
        emailView.setText(emailAddress);
        whatsappView.setText(whatsappNumber);

        // set the start drawable
        Drawable phoneIcon = AppCompatResources.getDrawable(this,  R.drawable.ic_phone);
        phoneView.setCompoundDrawablesWithIntrinsicBounds(phoneIcon, null, null, null);
        Drawable emailIcon = AppCompatResources.getDrawable(this,  R.drawable.ic_email);
        emailView.setCompoundDrawablesWithIntrinsicBounds(emailIcon, null, null, null);
        // The cast requires this resource to be a bitmap drawable; a vector or other drawable type
        // would throw ClassCastException here.
        Bitmap myBitmap = ((BitmapDrawable) AppCompatResources.getDrawable(this,  R.drawable.ic_whatsapp)).getBitmap();
        // Scaled with filtering to 40 by 40 pixels, while the phone and email icons keep their
        // intrinsic size.
        Bitmap whatsappIcon = Bitmap.createScaledBitmap(myBitmap, 40, 40, true);
        BitmapDrawable whatsappIconSmall = new BitmapDrawable(getResources(), whatsappIcon);
        whatsappView.setCompoundDrawablesWithIntrinsicBounds(whatsappIconSmall, null, null, null);

        TextView appVer = (TextView) findViewById(R.id.app_version);
        appVer.setText(appVerName);

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejects null, empty and the text null in any letter case, so a stored
                // placeholder never becomes a dial request.
                if(phoneNumber != null && !phoneNumber.equalsIgnoreCase("null") && !phoneNumber.isEmpty()) {
                    String callNumber = "tel:" + phoneNumber;
                    // ACTION_VIEW on a tel: URI opens the dialer with the number filled in; it
                    // does not place the call.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW);
                    callIntent.setData(Uri.parse(callNumber));
                    startActivity(callIntent);
                }
            }
        });

        whatsappView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(whatsappNumber != null && !whatsappNumber.equalsIgnoreCase("null") && !whatsappNumber.isEmpty()) {
                    // Removes hyphens, plus signs, dots, carets, colons and commas, then spaces;
                    // for example, "+1 555-0100" becomes "15550100" for the phone query parameter.
                    String replaceSpecialChar = whatsappNumber.replaceAll("[-+.^:,]","");
                    String finalNumber = replaceSpecialChar.replaceAll(" ", "");
                    String text = "Hello Admin";

                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    // The number and the fixed greeting are put into the query as they are, with
                    // no URL encoding, and the greeting becomes the prefilled message.
                    sendIntent.setData(Uri.parse(String.format("https://api.whatsapp.com/send?phone=%s&text=%s", finalNumber, text)));
                    startActivity(sendIntent);
                }
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(emailAddress != null && !emailAddress.equalsIgnoreCase("null") && !emailAddress.isEmpty()) {
                    // fromParts builds a mailto URI with the address as its scheme-specific part,
                    // so the mail app opens with the recipient filled in.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",emailAddress, null));
                    // A chooser is shown each time instead of a remembered default app.
                    startActivity(Intent.createChooser(intent, "Choose an Email client :"));
                }
            }
        });

        final EditText feedbackField = (EditText) findViewById(R.id.feedback);
        Button send = (Button) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Feedback goes to the same organisation address as the email row, so it uses the
                // same guard; an empty feedback field still sends.
                if(emailAddress != null && !emailAddress.equalsIgnoreCase("null") && !emailAddress.isEmpty()) {
                    String subject = getString(R.string.mail_subject_start) + " - " + getString(R.string.mail_subject_end);
                    String feedback = feedbackField.getText().toString().trim();
                    // Appended after the trimmed feedback, so the body reads: the feedback, "My
                    // Details :" on the next line, a blank line, then "Mobile No. : " and the
                    // stored mobile.
                    StringBuilder emailInfo = new StringBuilder();
                    emailInfo.append("\n"+"My Details :"+"\n");
                    emailInfo.append("\n");
                    emailInfo.append("Mobile No. : "+mobile);

                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    // EXTRA_EMAIL takes a String array even for a single recipient.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});

                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, feedback + emailInfo);
                    startActivity(Intent.createChooser(intent, "Email via..."));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home reopens Dashboard as onBackPressed does; the super result is still returned so
        // other items keep their default handling.
        if (id == android.R.id.home) {
            Intent i = new Intent(getBaseContext(), Dashboard.class);
            startActivity(i);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
        return super.onOptionsItemSelected(item);
    }
}
