/*
 * Click handler for the main button that delegates entirely to activity.callQuadrant() and keeps
 * no state of its own.
 */
package com.mimetra.cuadranteamigo;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener
{
    final MainActivity activity;

    MainButtonClickListener(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public void onClick(View view)
    {
        activity.callQuadrant();
    }
}
