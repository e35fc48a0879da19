package ch.ergon.feature.webtrends.sandbox;

import android.content.Context;

import ch.ergon.STApplication;
import ch.ergon.STSettings;

import com.quentiq.tracker.R;
import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Lazily created singleton. getInstance is unsynchronized, so concurrent first calls can create
 * two instances.
 */
public class STWebtrendsManager {

   /** the instance */
   private static STWebtrendsManager instance;

   /** the map of actions */
   private Map<String, STWebtrendsAction> actions;

   /**
    * The gets the instance.
    * 
    * @return the instance
    */
   public static STWebtrendsManager getInstance() {
      if (instance == null) {
         instance = new STWebtrendsManager();
      }

      return instance;
   }

   /**
    * The parses the raw resource.
    * 
    * @throws ParserConfigurationException
    * @throws IOException
    * @throws SAXException
    */
   public void parse() throws SAXException, IOException, ParserConfigurationException {

      STActionParser parser = new STActionParser();
      // parse must run before any on* method, otherwise actions is null and those methods throw
      // NullPointerException when tracking is enabled.
      InputStream inputStream = STApplication.getAppContext().getResources().openRawResource(R.raw.dacadoo_webtrends);
      actions = parser.parse(inputStream);
   }

   /**
    * The is called to track search event.
    * 
    * @param event
    *           the action event
    */
   public void onSearchEvent(STAction event, String searchPhrase) {
      // Tracking is skipped entirely when the setting is off, and an event with no configured
      // action is dropped. Parameter errors from the collector are printed, not rethrown.
      if (STSettings.TRENDS_STATISTIC_ENABLED) {
         // get the action
         STWebtrendsAction action = actions.get(event.name());
         if (action != null) {
            try {
               WebtrendsDataCollector.getInstance().onSearchEvent(action.getPath(), action.getDescription(), action.getType(), null, searchPhrase, null);
            } catch (IllegalWebtrendsParameterValueException e) {
               e.printStackTrace();
            }
         }
      }
   }

   public void onButtonClick(STAction event) {
      if (STSettings.TRENDS_STATISTIC_ENABLED) {
         // get the action
         STWebtrendsAction action = actions.get(event.name());
         if (action != null) {
            try {
               WebtrendsDataCollector.getInstance().onButtonClick(action.getPath(), action.getDescription(), action.getType(), null);
            } catch (IllegalWebtrendsParameterValueException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * The is called to track screen view.
    * 
    * @param event
    *           the action event
    * @param customData
    *           custom data sent with the screen view
    * @param contentGroup
    *           the content group of the screen
    */
   public void onScreenView(STAction event, Map<String, String> customData, String contentGroup) {
      if (STSettings.TRENDS_STATISTIC_ENABLED) {
         // get the action
         STWebtrendsAction action = actions.get(event.name());
         if (action != null) {
            try {
               WebtrendsDataCollector.getInstance().onScreenView(action.getPath(), action.getDescription(), action.getType(), customData, contentGroup);
            } catch (IllegalWebtrendsParameterValueException e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * The is called to report selected HR device.
    * 
    * @param ctx
    *           an application context
    * @param deviceName
    *           a device name
    */
   public void onHRDeviceSelected(Context ctx, String deviceName) {
      // Matches the localized display string, so deviceName must come from the same resources and
      // locale. Unknown names report nothing, and there is no branch for the remaining DEVICE_
      // constants.
      if (ctx.getString(R.string.hrm_none).equals(deviceName)) {
         onButtonClick(STAction.DEVICE_NONE);
      } else if (ctx.getString(R.string.heart_rate_monitor_polar).equals(deviceName)) {
         onButtonClick(STAction.DEVICE_POLAR);
      } else if (ctx.getString(R.string.heart_rate_monitor_sixty_beat).equals(deviceName)) {
         onButtonClick(STAction.DEVICE_60BEAT);
      } else if (ctx.getString(R.string.heart_rate_monitor_zephyr).equals(deviceName)) {
         onButtonClick(STAction.DEVICE_ZEPHYR);
      }
   }

}
