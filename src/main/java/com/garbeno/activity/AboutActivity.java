/*
 * Shows a contact screen with a text line whose trailing address is colored blue, a blue website
 * line and an exit button, all sharing one click handler. onCreate inflates the layout and looks
 * up the widgets before registering this activity as their listener, so the views exist by the
 * time they are bound.
 */
package com.garbeno.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garbeno.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener{
    TextView tvEmail, tvWebsite;
    Button btnExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_about);
	    setWidgetReference();
	    tvEmail.setOnClickListener(this);
	    tvWebsite.setOnClickListener(this);
	    btnExit.setOnClickListener(this);
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is
     * inflated.
     */
    private void setWidgetReference() {
	    btnExit=(Button)findViewById(R.id.btnExit);
	    tvEmail=(TextView)findViewById(R.id.tvEmail);
	    tvWebsite=(TextView)findViewById(R.id.tvWebsite);

	    //work on email
        String about="For more information, please contact Email: info@alerts.example";
        Spannable wordtoSpan = new SpannableString(about);
        // indexOf finds where the address starts, so the blue span covers only that tail of the
        // sentence, up to its end.
        wordtoSpan.setSpan(new ForegroundColorSpan(Color.BLUE), about.indexOf("info@alerts.example"),
                about.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvEmail.setText(wordtoSpan);
        //work on website
        tvWebsite.setTextColor(Color.BLUE);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored fields. The email branch sends a
        // recipient-only send intent through a chooser, so the user picks the mail app.
        if (view==tvEmail)
        {
            //create the send intent
            Intent shareIntent =
                    new Intent(android.content.Intent.ACTION_SEND);

            //set the type
            shareIntent.setType("text/html");

            //add the recipient
            shareIntent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] { "info@alerts.example" });

            //start the chooser for sharing
            startActivity(Intent.createChooser(shareIntent,"Send Email"));
        }
        // Opens the site in whatever app handles view intents for that URL.
        if (view==tvWebsite){
            String url = "http://www.alerts.example";
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        // Finishing only this activity returns to the screen that launched it.
        if(view==btnExit)
        {
            finish();
        }
    }
}
