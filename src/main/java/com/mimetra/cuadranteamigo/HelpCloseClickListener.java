/*
 * Close-button handler for the help dialog. It cancels rather than dismisses activity.helpDialog,
 * so the dialog's cancel listener also runs.
 */
package com.mimetra.cuadranteamigo;

import android.view.View;

class HelpCloseClickListener
    implements android.view.View.OnClickListener
{

    final HelpDialogClickListener owner;

    HelpCloseClickListener(HelpDialogClickListener helpDialogClickListener)
    {
        owner = helpDialogClickListener;
    }

    public void onClick(View view)
    {
        owner.activity.helpDialog.cancel();
    }
}
