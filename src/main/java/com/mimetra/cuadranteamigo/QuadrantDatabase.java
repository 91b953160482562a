/*
 * Keeps a read-only SQLite file, copied from the asset of the same name into the app data folder,
 * and finds the polygon that contains a point. Calls must come in order: prepareDatabase makes
 * sure the file is present and the right size, openDatabase opens it, and only then can
 * findQuadrant query it. The copy is repeated until SQLite's integrity check passes. The schema
 * comes entirely from the asset, so the helper's create and upgrade callbacks are empty.
 */
package com.mimetra.cuadranteamigo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuadrantDatabase  extends SQLiteOpenHelper {

         //The app's data folder; the constructor takes it from the context.
         private static String databasePath =  "/data/data/com.mimetra.cuadranteamigo/";
         /**
          * Used both as the asset name and as the file name in the data folder.
          */
         private static String databaseName = "base.sqlite";
         /**
          * File name in the data folder that prepareDatabase deletes whenever it exists.
          */
         private static String deleteMarkerFile="delete";
         /**
          * Null until openDatabase succeeds; findQuadrant uses it without a check.
          */
         private SQLiteDatabase database;
         private final Context context;

         /**
          * Constructor Takes and keeps a reference of the passed context in order to access to the application assets and resources.
          * @param context
          */
         public QuadrantDatabase(Context context) {
                 super(context, databaseName, null, 1);
                 this.context = context;
                 // The path is static, so each new instance overwrites it for every instance.
                 databasePath = context.getApplicationInfo().dataDir + "/";
         }       

         private boolean isDatabaseCopied(){
             File f = new File(databasePath + databaseName);
             return f.exists();
         }
        
         /**
          * Copies the database from the assets directory, repeating until it passes the integrity check.
          */
         private void copyDatabaseFromAssets() throws IOException {
                 boolean ready = false;
                 InputStream databaseFromAssets = null;
                 // Each pass rewrites the whole file from the asset; if the check does not return
                 // "ok" or returns no row, ready stays false and the copy is made again.
                 while (!ready) {
                         databaseFromAssets = context.getAssets().open(databaseName);
                         String databaseFileName = databasePath + databaseName;
                         OutputStream databaseToAppBuffer = new FileOutputStream(databaseFileName);
                         byte[] buffer = new byte[1024];
                         int length;
                         try {
                                 while ((length = databaseFromAssets.read(buffer)) > 0) {
                                         databaseToAppBuffer.write(buffer, 0, length);
                                 }
                                 databaseToAppBuffer.flush();
                         } finally {
                                 databaseToAppBuffer.close();
                                 databaseFromAssets.close();
                         }

                         // The file is opened separately for the check and closed afterward, so
                         // openDatabase gets its own handle.
                         SQLiteDatabase checkDatabase = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                         Cursor integrityCheckCursor = checkDatabase.rawQuery("PRAGMA integrity_check", null);
                         if (integrityCheckCursor != null && integrityCheckCursor.moveToFirst()) {
                                 ready = integrityCheckCursor.getString(0).equalsIgnoreCase("ok");
                         }
                         if (integrityCheckCursor != null) {
                                 integrityCheckCursor.close();
                         }
                         checkDatabase.close();
                 }
         }       
        
        
    /**
     * The point is x equals longitude and y equals latitude. The bbox step keeps the polygons
     * whose box strictly contains it. Each edge joins vertex v to the next vertex p by path, and
     * only edges that straddle the point's y with an endpoint to its right are kept. Edges are
     * grouped by whether the crossing lies at or right of the point. A polygon counts when its
     * right-side group is odd, so one crossing means inside and two mean outside. The result is
     * joined to datos rows with a 10-character phone.
     */
    public Quadrant findQuadrant(double lat, double longt) {
		double t1 = System.currentTimeMillis();
		Cursor c1 = this.database
				.rawQuery(
						"select t.* from (select v.gid,v.path_poli,CASE WHEN a.xp<=(a.yp-v.y)*(p.x-v.x)/(p.y-v.y)+v.x  THEN 1 ELSE 0 END as intercepcion,count(*) from vertices v join  (select bb.gid,bb.path_poli,x xp,y yp from ( select "
								+ longt
								+ " x, "
								+ lat
								+ " y) a, bbox bb where a.x>bb.xmini and a.x<bb.xmaxi and a.y>bb.ymini and a.y<bb.ymaxi) b on b.gid=v.gid and v.path_poli=b.path_poli inner join vertices p on v.gid=p.gid and v.path_poli=p.path_poli and v.path=p.path-1,(select "
								+ longt
								+ " xp, "
								+ lat
								+ " yp) a where (p.x>a.xp or v.x>a.xp) and ((v.y<a.yp and p.y>a.yp) or (v.y>a.yp and p.y<a.yp)) group by 1,2,3 having count(*)%2=1) a inner join datos t on (t.gid=a.gid and t.telefono is not null and  length(t.telefono) =10 and a.intercepcion=1)",
								null);
		
		Quadrant quadrant = null;
		// Only the first row is read; columns 1 and 2 of t.* are taken as name and phone, so the
		// datos column order matters.
		if (c1 != null && c1.moveToFirst()) {
			try {
				System.out.println(c1.getColumnCount());
				String nombreCuadrante = c1.getString(1);
				long phone = 0;
				// A non-numeric 10-character phone makes parseLong throw, which is caught, and
				// null is returned.
				if (c1.getString(2).length() == 10) {
					phone = Long.parseLong(c1.getString(2));
					System.out.println("Nombre Cuadrante: " + nombreCuadrante);
					System.out.println("Telefono: " + phone);
					quadrant = new Quadrant(nombreCuadrante, phone);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		if (c1 != null) {
			c1.close();
		}
		double t2 = System.currentTimeMillis();

		System.out.println("Tiempo completo en consultar: " + (t2 - t1));

		return quadrant;

	}

         /**
          * Open the database, so we can query it
          */
        
         public void openDatabase(){
                 try{
                         // If opening fails, the error is printed and database keeps its previous
                         // value.
                         this.database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.OPEN_READONLY);
                 }catch(Exception ex){
                         ex.printStackTrace();
                 }
         }
         
                
         /**
          * Removes the delete marker file and copies the database from the assets
          * when it is missing or its size differs from the bundled one.
          */
         public void prepareDatabase() throws IOException{
                 String databaseToDeleteFileName = databasePath + deleteMarkerFile;
                 File databaseToDelete = new File(databaseToDeleteFileName);
                 // The marker file is removed on every run, whether or not the database is
                 // recopied.
                 if(databaseToDelete.exists()){
                         databaseToDelete.delete();                      
                 }
                 File dbFile = new File(databasePath + databaseName);
                 InputStream databaseFromAssets = this.context.getAssets().open(databaseName);
                 if(dbFile.exists()){
                         // The file is deleted whenever its size differs from available() on the
                         // asset stream, so a 100-byte file against 120 bytes is recopied.
                         if(dbFile.length()>databaseFromAssets.available() || dbFile.length()<databaseFromAssets.available()  ){
                                 dbFile.delete();
                         }
                 }
                 databaseFromAssets.close();
                 // This runs after the size check, so a missing file and a deleted mismatched file
                 // both lead to a fresh copy.
                 if(!isDatabaseCopied()){
                         try {
                                 copyDatabaseFromAssets();
                         } catch(IOException error) {
                                 error.printStackTrace();
                         }
                 }
         }

                
         @Override
         public synchronized void close() {
                 // Closes the handle from openDatabase, which the parent close does not manage.
                 if (this.database != null) {
                         this.database.close();
                 }
                 super.close();
         }
        
         @Override
         public void onCreate(SQLiteDatabase dataBase) {
                 
         }

         @Override
         public void onUpgrade(SQLiteDatabase dataBase, int oldVersion, int newVersion) {       
         }
}
