/*
 * Shows the privacy policy in the language stored in the game's settings rather than the device's.
 * The title and back label come from LocalizedText, while the policy string is read through a
 * context whose configuration carries that locale. Everything sits in a dark scrolling column, and
 * the back button finishes the activity.
 */
package com.guanelfi.cinerisveil.privacy;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.guanelfi.cinerisveil.R;

import java.util.Locale;

import unnamed.ClickRouter;
import unnamed.Language;
import unnamed.LocalizedText;
import unnamed.SaveStore;

/**
 * The privacy policy, in the language of the settings; back finishes it.
 */
public final class PrivacyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the saved settings afresh, since the game activity's store is not shared.
        Language language = new SaveStore(this).settings.language;
        // A copy, so the activity's own resources keep their locale; Spanish maps to es and every
        // other language to English.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(language == Language.ES ? new Locale("es") : Locale.ENGLISH);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // 24 dp, worked out by hand from the display density.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        column.setBackgroundColor(Color.rgb(10, 9, 8));
        TextView title = new TextView(this);
        title.setText(LocalizedText.translate(language, "privacy"));
        title.setTextSize(24);
        title.setTextColor(Color.rgb(255, 202, 116));
        column.addView(title);
        TextView policy = new TextView(this);
        policy.setText(createConfigurationContext(configuration).getString(R.string.privacy_policy));
        policy.setTextSize(16);
        policy.setTextColor(Color.rgb(255, 241, 210));
        column.addView(policy);
        Button back = new Button(this);
        back.setText(LocalizedText.translate(language, "back"));
        back.setOnClickListener(new ClickRouter(3, this));
        column.addView(back);
        ScrollView scroll = new ScrollView(this);
        // Stretches the column to the screen's height so the dark background fills it even when
        // the policy is short.
        scroll.setFillViewport(true);
        scroll.addView(column);
        setContentView(scroll);
    }

    public static void onBackClick(PrivacyActivity activity, View view) {
        // Finishing closes the policy, as the back key does.
        activity.finish();
    }
}
