/*
 * Shows the preferences screen from the preferencesfilter XML resource, saving changes to the
 * default shared preferences.
 */
package com.gardara.screencast;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class preferencesFilter extends PreferenceActivity {
    
   @SuppressWarnings("deprecation")
@Override
   protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     addPreferencesFromResource(R.xml.preferencesfilter);
   }
    
}
