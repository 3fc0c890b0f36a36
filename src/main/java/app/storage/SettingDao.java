/*
 * Keeps one AuthToken in the setting table of SettingDbHelper: scheme, credentials, username,
 * password, the last number that authenticated, and a guest flag. getSetting reads every row but
 * returns only the first, or null when the table is empty. saveSetting uses that result to decide
 * between inserting a new row and updating the row with the stored id. fillFromJson copies the
 * text fields from JSON into a token. Both getSetting and saveSetting close the helper once they
 * finish.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.model.AuthToken;
import app.net.UserPrefs;

import app.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingDao{
    
    /**
     * openWritable sets this, and getSetting then replaces it with the readable handle, so after
     * either call it refers to a database the helper may already have closed.
     */
    public SQLiteDatabase database;
    public SettingDbHelper helper;
 
    public SettingDao(Context c) {
        helper = new SettingDbHelper(c);
    }
    public void openWritable() {
        database = helper.getWritableDatabase();
   
    }
     
    public AuthToken getSetting(){    
    	
        // The writable open goes first so the helper creates or upgrades the file before the
        // readable handle is requested.
        openWritable();
        database = helper.getReadableDatabase();
        // A null column list selects every column, so each field below is found by name through
        // getColumnIndex rather than by position.
        Cursor cursor = database.query("setting", null, null, null, null, null, null);
        ArrayList<AuthToken> vehicles = new ArrayList<AuthToken>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	AuthToken vehicle = new AuthToken();
			// If reading any field throws, the fields after it stay unset, and the partly filled
			// token is still added to the list.
			try{
				vehicle.setId(cursor.getLong(cursor.getColumnIndex("id")));
				vehicle.setScheme(cursor.getString(cursor.getColumnIndex("scheme")));
				vehicle.setCredentials(cursor.getString(cursor.getColumnIndex("credentials")));
				vehicle.setUsername(cursor.getString(cursor.getColumnIndex("username")));
				vehicle.setPassword(cursor.getString(cursor.getColumnIndex("password")));
				vehicle.setLastNumber(cursor.getString(cursor.getColumnIndex("lastNumberSuccessfulyAuthenticated")));
				try{
					// guest is stored as the text "true" or "false". parseBoolean gives true only
					// for "true", ignoring case, and false for null or any other text.
					vehicle.guest = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("guest")));
				}catch(Exception e){
					vehicle.guest = false;
				}
			}catch(Exception e){
			}			
            vehicles.add(vehicle);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        // Closing the helper here means the database field can't be used afterwards until it is
        // opened again.
        helper.close();
        // Only the first row counts. Any further rows are read but then ignored.
        if(vehicles.size()==0)
        	return null;
        else
        	return vehicles.get(0);
    }

    @SuppressWarnings("static-access")
	public static AuthToken fillFromJson(JSONObject data, AuthToken model){
    	
    	try{
    		// optString returns an empty string for a missing key, so JSON holding only "scheme"
    		// leaves credentials, username and password empty rather than null.
    		model.scheme = data.optString("scheme");
    		model.credentials = data.optString("credentials");
    		String username = "";
    		String password = "";
    		
    		try{
    			username = data.optString("username");
    		}catch(Exception e){}
    		
    		try{
    			password = data.optString("password");
    		}catch(Exception e){}
    		
    		
    		
    		model.username = username;
    		model.password = password;
    		

    	}catch(Exception e){
    		System.out.println(e.getMessage());
    	}
    	// The token that was passed in is filled in place and returned, not copied.
    	return model;
    }
    
    public void saveSetting(AuthToken currentModel, Context c) {
    	
        // This works through a fresh SettingDao built from c instead of this instance, so this
        // instance's database field is not touched.
        SettingDao dao = new SettingDao(c);                
        AuthToken model = dao.getSetting();
        // lastNumber is always replaced with the country code followed by the phone, so code "44"
        // and phone "7000" give "447000".
        currentModel.lastNumber = UserPrefs.getCodePhone(c)+UserPrefs.getPhone(c);
        // A null result means the table is empty, so a row is inserted. Otherwise the existing
        // first row is updated.
        if(model==null){
                try{                 
                    ContentValues agendaData = new ContentValues();
                    agendaData.put("scheme", currentModel.scheme);
                    agendaData.put("credentials", currentModel.credentials);
                    agendaData.put("username", currentModel.username);
                    agendaData.put("password", currentModel.password);   
                    agendaData.put("lastNumberSuccessfulyAuthenticated", currentModel.lastNumber);
                    // Storing the flag as "true" or "false" text matches the parseBoolean read in
                    // getSetting.
                    if(currentModel.guest)
                    	agendaData.put("guest", "true");
                    else
                    	agendaData.put("guest", "false");
                    
                    dao.openWritable();
                    dao.database.insert("setting", null, agendaData);
                    dao.helper.close();
                        
                        
                }catch(NullPointerException nE){
                    System.out.println("Some of the settingentory fields are null");
                }catch(Exception e){
                    System.out.println(StringUtils.newBuilder("Some error entering data. Error: ").append(e.getMessage()).toString());
                }
                
        }else{
                try{
                    // Taking over the stored row's id makes the update below hit that row.
                    currentModel.id = model.id;
                    ContentValues agendaData = new ContentValues();
                    agendaData.put("scheme", currentModel.scheme);
                    agendaData.put("credentials", currentModel.credentials);
                    agendaData.put("username", currentModel.username);
                    agendaData.put("password", currentModel.password);   
                    agendaData.put("lastNumberSuccessfulyAuthenticated", currentModel.lastNumber);
                    if(currentModel.guest)
                    	agendaData.put("guest", "true");
                    else
                    	agendaData.put("guest", "false");
                    dao.openWritable();
                    // The id is joined into the clause, so id 1 gives "id=1".
                    dao.database.update("setting", agendaData, "id="+currentModel.id, null);
                    dao.helper.close();
                        
                }catch(NullPointerException nE){
                    System.out.println("Some of the settingentory fields are null");
                }catch(Exception e){
                    System.out.println(StringUtils.newBuilder("Some error entering data. Error: ").append(e.getMessage()).toString());
                }
        }
        

    }
}
