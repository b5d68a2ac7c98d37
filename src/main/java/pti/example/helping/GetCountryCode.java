/*
 * Looks up the device's country code from an IP geolocation JSON service and stores it in the
 * static CountryCode field. The WebService request starts from the constructor and reports back
 * through updateViews. Every branch of updateViews then starts a PopUpTask, whether or not the
 * lookup succeeded.
 */
package pti.example.helping;

import android.content.Context;

import org.json.JSONObject;

import pti.example.interfacepakage.UpdateInterface;
import pti.example.webservice.WebService;

public class GetCountryCode implements UpdateInterface  {

    /**
     * Stays empty when the response is null or has no countryCode; PopUpTask puts it into its
     * request URL either way.
     */
    public static String CountryCode = "";
    Context mcontext;

    public GetCountryCode(Context mcontext) {
        this.mcontext = mcontext;
        // Instance field initializers run before the constructor body, so url is already set here
        // even though it is declared below.
        new WebService(mcontext, this, url).execute();
    }

    String url = "http://ip-api.com/json";

    @Override
    public void updateViews(JSONObject response) {
        if (response != null) {
            try {
                CountryCode = response.getString("countryCode");
                new PopUpTask(mcontext).execute();
            } catch (Exception ex) {
                new PopUpTask(mcontext).execute();
            }
        } else {
            new PopUpTask(mcontext).execute();
        }

    }

}
