/*
 * Android entry activity for the app; all its behavior comes from MeteoroidActivity.
 */
package cyderex.ssty;

import org.meteoroid.core.MeteoroidActivity;

public class AppActivity extends MeteoroidActivity {
}
