/*
 * Finds the quadrant and its phone number for a location. locate first queries the ArcGIS map
 * server's quadrant layer with the point to get the quadrant number. If a number comes back, it
 * queries a second layer by that number for the phone. If no number is found, it falls back to
 * searching the local QuadrantDatabase by latitude and longitude. Both queries go through
 * ArcGisQueryClient, whose result wraps the server's JSON in a "data" string next to an "error"
 * flag.
 */
package com.mimetra.cuadranteamigo.lookup;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.mimetra.cuadranteamigo.Quadrant;
import com.mimetra.cuadranteamigo.QuadrantDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class SectorLocator implements ResultCallback
{
	private QuadrantDatabase fallbackDatabase;
	private Context context;
	/** The ArcGIS map server, a setting that tests and the start point at this machine. */
	public static String server = "http://gisponal.policia.gov.co";
	/**
	 * These URL constants read server when a SectorLocator is constructed, because instance fields
	 * are initialised then; changing server later affects only new instances.
	 */
	private final String geometryUrlStart = server + "/arcgis1/rest/services/Servicios_geograficos/COLOMBIA_PLANCUADRANTES/MapServer/1/query?geometry=%7B%22x%22%3A";
	private final String yCoordinateSeparator = "%2C%22y%22%3A";
	private final String geometryUrlEnd = "%2C%22spatialReference%22%3A%7B%22wkid%22%3A4326%7D%7D&geometryType=esriGeometryPoint&inSR=4326&spatialRel=esriSpatialRelIntersects&outFields=NRO_CUADRANTE&returnGeometry=false&outSR=4326&f=json";
	private final String phoneQueryUrl = server + "/arcgis1/rest/services/Servicios_geograficos/COLOMBIA_PLANCUADRANTES/MapServer/0/query?where=&text=";
	private final String phoneQueryTail = "&relationParam=&outFields=EMPLEADO%2C+TELEFONO&returnGeometry=false&f=json";

	public SectorLocator(Context appContext)
	{
		context = appContext;
	}

	private long lookupPhone(String sectorNumber)
	{
		// Stays 0 when the error flag is not "false", the response has no features, or TELEFONO is
		// not a number.
		long phone = 0;
		try
		{
			ArcGisQueryClient client = new ArcGisQueryClient(this,context);
			String urlString = phoneQueryUrl + sectorNumber + phoneQueryTail;
			JSONObject response = client.query(urlString);
			// Only a wrapper whose error field reads exactly "false" is parsed; a missing field
			// gives an empty string, so the response is skipped.
			if(response.optString("error").equals("false"))
			{
				Log.w("RespuestaCuadrante",response.toString());
				JSONObject jsonObject = new JSONObject(response.getString("data"));
				phone = Long.valueOf(jsonObject.getJSONArray("features").getJSONObject(0).getJSONObject("attributes").getString("TELEFONO"));
			}
		}
		catch (JSONException | NumberFormatException e)
		{
			e.printStackTrace();
		}
		return phone;
	}

	private String lookupSectorNumber(Location position)
	{
		String sectorNumber = "";
		try
		{
			ArcGisQueryClient client = new ArcGisQueryClient(this,context);
			// Longitude goes in the first coordinate slot and latitude in the second.
			String urlString = geometryUrlStart + String.valueOf(position.getLongitude()) + yCoordinateSeparator + String.valueOf(position.getLatitude()) + geometryUrlEnd;
			JSONObject response = client.query(urlString);
			if(response.optString("error").equals("false"))
			{
				Log.w("RespuestaCuadrante",response.toString());
				JSONObject jsonObject = new JSONObject(response.getString("data"));
				sectorNumber = jsonObject.getJSONArray("features").getJSONObject(0).getJSONObject("attributes").getString("NRO_CUADRANTE");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return sectorNumber;
	}

	@Override
	public void onResult(JSONObject jsonObject){

	}

	public Quadrant locate(Location position)
	{
		Quadrant quadrant = new Quadrant();
		quadrant.setName(lookupSectorNumber(position));
		// An empty name means the online lookup found nothing or failed.
		if(!quadrant.getName().equals(""))
		{
			quadrant.setPhone(lookupPhone(quadrant.getName()));
		}
		else
		{
			// Online lookup failed: use the local quadrant database
			fallbackDatabase = new QuadrantDatabase(context);
			try
			{
				fallbackDatabase.openDatabase();
				// findQuadrant's result replaces the new Quadrant entirely; any exception,
				// including one from close, makes locate return null.
				quadrant = fallbackDatabase.findQuadrant(position.getLatitude(), position.getLongitude());
				fallbackDatabase.close();
			}
			catch (Exception e) {
				quadrant = null;
			}
		}
		return quadrant;
	}
}
