/*
 * Sends a vehicle's details to the customer vehicle creation endpoint and stores the id the server
 * returns. doInBackground builds an ordered form from the vehicle and user preferences, posts it,
 * and parses the reply into responseValues. onPostExecute then runs on the UI thread and writes
 * the new id into the local vehicles table. The two steps share only responseValues and the
 * vehicle.
 */
package app.network.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valvivex.dealerapp.R;
import com.valvivex.dealerapp.pro.logic.models.Vehicle;

import app.data.util.DealerApiClient;
import app.net.HttpRequest;
import app.net.UserPrefs;
import app.storage.VehicleDataSource;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;

public class SendVehicleMessageTask extends AsyncTask<Void, Void, Void> {

  public Context context;
  /**
   * Filled by parseResponseIds: element 0 is compared with "true" as a success flag, and element 1
   * holds the new vehicle id.
   */
  public String[] responseValues = new String[2];
  public Vehicle vehicle;

  public SendVehicleMessageTask(Vehicle vehicle, Context context) {
    this.vehicle = vehicle;
    this.context = context;
  }

  @Override
  public Void doInBackground(Void... params) {
	// Names the worker thread so it can be recognised in thread dumps and logs.
	Thread.currentThread().setName("DevCenterUtils - SendVehicleMessage (AsyncTask)");

    Vehicle vehicle = this.vehicle;

    String customerId = UserPrefs.getCustomerId(context);
    String response = null;

    try {
      // A LinkedHashMap keeps insertion order, so the form fields are written in the order they
      // are put here.
      LinkedHashMap formDataMap = new LinkedHashMap();
      formDataMap.put("api_key", context.getString(R.string.api_key));
      formDataMap.put("bundle_id", context.getString(R.string.bundle_id));
      formDataMap.put("customer_id", customerId);
      Log.d("CustId", String.valueOf(customerId));
      // Optional text fields are sent as empty strings when missing, so the server always receives
      // every key.
      if(vehicle.getVin() != null) {
        formDataMap.put("vin", vehicle.getVin());
      } else {
        formDataMap.put("vin", "");
      }
      if(vehicle.getAcode() != null) {
        formDataMap.put("acode", vehicle.getAcode());
      } else {
        formDataMap.put("acode", "");
      }
      formDataMap.put("year", vehicle.getYear());
      formDataMap.put("make", vehicle.getMake());
      formDataMap.put("model", vehicle.getModel());
      if(vehicle.getOdometerReading() != null && !vehicle.getOdometerReading().equals("")) {
        formDataMap.put("odometer_reading", vehicle.getOdometerReading());
      } else {
        formDataMap.put("odometer_reading", "");
      }
      if(vehicle.getLastServiceDate() != null) {
      	try {
        	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
          // The last service date is sent in yyyy-MM-dd form; a formatting error sends an empty
          // value instead.
          formDataMap.put("last_service_date", dateFormatter.format(vehicle.getLastServiceDate().getTime()));
          System.out.println("CALENDAR SUCCESS");
      	} catch (IllegalArgumentException ex) {
            System.out.println("CALENDAR ERROR");
            ex.printStackTrace();
            formDataMap.put("last_service_date", "");
      	}
      } else {
      formDataMap.put("last_service_date", "");
      }
      if(vehicle.getAnnualAverageMileage() != null && !vehicle.getAnnualAverageMileage().equals("")) {
        formDataMap.put("annual_average_mileage", vehicle.getAnnualAverageMileage());
      } else {
        formDataMap.put("annual_average_mileage", "");
      }
      // An existing server id is sent only when it is positive, so a vehicle with id 0 is
      // submitted without customer_vehicle_id.
      if(vehicle.getVehicleId() > 0) {
        formDataMap.put("customer_vehicle_id", String.valueOf(vehicle.getVehicleId()));
      }

      HttpRequest request = new HttpRequest(context.getString(R.string.appcenter)+"/api/customer_vehicles/create_new_customer_vehicle");
      request.post();
      request.writeForm(formDataMap);

      // The request is built, posted and read in this order; the form must be written after post()
      // and before the response is read.
      response = request.readResponse();


    } catch (IOException e) {
      Log.d("TEST", "IO Exception");
    } catch (NullPointerException e) {
    	e.printStackTrace();
    }
    
    // Runs after either catch as well, so the parser receives null when the request did not
    // complete.
    responseValues = DealerApiClient.parseResponseIds(response);

    return null;
  }

  @Override
  public void onPostExecute(Void result) {
    // Runs on the UI thread after doInBackground, so the database work below happens on that
    // thread.
    updateVehicleId(result);
  }

  public void updateVehicleId(Void result) {
    VehicleDataSource vehicleDataSource = new VehicleDataSource(context);
    vehicleDataSource.openDatabase();
    // Looks up the local row by the vehicle's local id; the update below uses that row's id in its
    // where clause.
    Vehicle tempVehicle = vehicleDataSource.getVehicleById(String.valueOf(vehicle.getId()));

    if ("true".equals(responseValues[0])) {
      Log.d("TEST", "chosenVehicle = " + vehicle.getDisplayName());

      // Long.valueOf throws if element 1 is not a number, even when element 0 is "true".
      vehicle.setVehicleId(Long.valueOf(responseValues[1]));

      Log.d("TEST", "responseArray[1] = " + responseValues[1]);
      Log.d("TEST", "chosenVehicleId = " + vehicle.getVehicleId());

      String newVehicleId = String.valueOf(vehicle.getVehicleId());
      if(newVehicleId != null) {
        Log.d(vehicleDataSource.TAG, "vehicleId getting set! = " + newVehicleId);
        
        ContentValues newValues = new ContentValues();
        newValues.put("vehicleid", newVehicleId);
                
        // Updates the vehicleid column of every row whose customervehicleid equals the local id
        // found above.
        vehicleDataSource.database.update("vehicles", newValues, "customervehicleid=" + tempVehicle.getId(), null);
      }

    }

    // The database is closed whether or not the server reported success.
    vehicleDataSource.database.close();
    super.onPostExecute(result);
  }
}
