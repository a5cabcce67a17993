// Stand-in for the Android support library's AppCompatActivity, which no registry here serves as a
// jar: the app uses only android.app.Activity's own members (getFragmentManager, android.app.Fragment).
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
