/*
 * Single-method callback that receives one JSONObject result; SectorLocator implements it.
 */
package com.mimetra.cuadranteamigo.lookup;

import org.json.JSONObject;

public interface ResultCallback {

	void onResult(JSONObject jsonObject);

}
