/*
 * Holds the Context given at construction, alongside a fixed ad unit id and an interstitial field.
 */
package pti.example.helping;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

public class Adds_terestrial {

    Context context;
    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private InterstitialAd interstitialAd;

   public Adds_terestrial(Context context)
    {
       this.context = context;
    }

     public void Load_Itestrial_Add() {
    }
}
