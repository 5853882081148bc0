/*
 * Sets up the main screen: the action bar switches to tab navigation, gets a title styled with a
 * bold font span, and gains two tabs, map then photo. Each tab gets a custom layout whose TextView
 * gets a label spanned with the regular font, and tab events go to new mapFragment and
 * listFragment instances.
 */
package com.solbetia.myanmarEstate;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.solbetia.myanmarEstate.util.connectionDetector;

public class TabMainActivity extends ActionBarActivity {

   private ActionBar actionbar;
private ActionBar.Tab actionbarTab;
   private connectionDetector connectionDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_main);

    	actionbar = getSupportActionBar();

        actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        	 actionbar.setDisplayShowCustomEnabled(true);
            
             SpannableString s = new SpannableString("Myanmar Estate");
             // The span runs from 0 to the full length, so every character of the title uses the
             // bold font.
             s.setSpan(new TypefaceSpan(this, "msbold.ttf"), 0, s.length(),
                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
             actionbar.setTitle(s);
       
        
        // set typeface for tabs
           SpannableString s1 = new SpannableString("MAP");
       s1.setSpan(new TypefaceSpan(this, "msregular.ttf"), 0, s1.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
       SpannableString s2 = new SpannableString("PHOTO");
       s2.setSpan(new TypefaceSpan(this, "msregular.ttf"), 0, s2.length(),
               Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionbarTab = actionbar.newTab().setTabListener(new mapFragment());
        // Inserted at position 0 and selected, so this tab starts as the visible one.
        actionbar.addTab(actionbarTab, 0, true);
       
        
        actionbarTab.setCustomView(R.layout.abs_layout);
        // This lookup has to follow setCustomView, which inflates the layout holding this
        // TextView.
        TextView tv = (TextView) findViewById(R.id.txtTitleAction);
                   tv.setText(s1);
          
       
       
            // The field is reused, so after this line it refers only to the photo tab.
            actionbarTab = actionbar.newTab().setTabListener(new listFragment());
            actionbar.addTab(actionbarTab,1, false);
       

            
            actionbarTab.setCustomView(R.layout.photo_layout);
            
          TextView tvphoto = (TextView) findViewById(R.id.txtTitleActionphoto);
			  tvphoto.setText(s2);

    }
    
}
