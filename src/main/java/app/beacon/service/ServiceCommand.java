package app.beacon.service;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.estimote.sdk.Region;
import com.estimote.sdk.service.BeaconService;
import com.estimote.sdk.service.internal.ScanPeriodData;

import app.beacon.scan.RegionBeacons;
import app.beacon.scan.TimedRegionEntry;
import app.beacon.util.ErrorLog;
import app.proximity.filter.ProximityState;
import app.util.StringUtils;

/**
 * Runs one client request on the worker thread. The `what` code selects the action, `data` carries
 * its arguments, and `replyTo` is the messenger results go back to.
 */
public class ServiceCommand implements Runnable {

	public final ServiceHandler handler;
	public final int what;
	public final Bundle data;
	public final Messenger replyTo;

	public ServiceCommand(ServiceHandler handler, int what, Bundle data, Messenger replyTo) {
		this.handler = handler;
		this.what = what;
		this.data = data;
		this.replyTo = replyTo;
	}

	@Override
	public void run() {
		switch (what) {
		case 1: {
			// The class loader must be set before reading the Region parcelable, or the Bundle
			// cannot unparcel the class.
			data.setClassLoader(Region.class.getClassLoader());
			RegionBeacons regionBeacons = new RegionBeacons(data.<Region> getParcelable("region"), replyTo);
			BeaconService.a(handler.service, regionBeacons);
			break;
		}
		case 2: {
			// getString returns null when the bundle has no "regionId" key.
			BeaconService.e(handler.service, data.getString("regionId"));
			break;
		}
		case 4: {
			data.setClassLoader(Region.class.getClassLoader());
			TimedRegionEntry regionEntry = new TimedRegionEntry(data.<Region> getParcelable("region"),
					replyTo);
			BeaconService.a(handler.service, regionEntry);
			break;
		}
		case 5: {
			String regionId = data.getString("regionId");
			BeaconService.f(handler.service, regionId);
			break;
		}
		case 6: {
			// Order matters: the reply messenger and region id are stored and the state flag is
			// set before applyEntry, so the backend sees the new flag.
			BeaconService service = handler.service;
			service.p = replyTo;
			String regionId = data.getString("regionId");
			service.b();
			service.h_2.regionIds.add(regionId);
			ProximityState state = service.A;
			state.connected = true;
			service.d_3.applyEntry(state);
			service.d();
			break;
		}
		case 8: {
			BeaconService.a(handler.service, data.getString("regionId"));
			break;
		}
		case 9: {
			BeaconService service = handler.service;
			service.q = replyTo;
			String regionId = data.getString("regionId");
			service.b();
			service.i.regionIds.add(regionId);
			ProximityState state = service.A;
			state.visible = true;
			service.d_3.applyEntry(state);
			service.d();
			break;
		}
		case 11: {
			BeaconService.b(handler.service, data.getString("regionId"));
			break;
		}
		case 12: {
			BeaconService service = handler.service;
			service.r = replyTo;
			String regionId = data.getString("regionId");
			service.b();
			service.k.regionIds.add(regionId);
			ProximityState state = service.A;
			state.enabled = true;
			service.d_3.applyEntry(state);
			service.d();
			break;
		}
		case 14: {
			BeaconService.c(handler.service, data.getString("regionId"));
			break;
		}
		case 15: {
			BeaconService service = handler.service;
			service.s = replyTo;
			String regionId = data.getString("regionId");
			service.b();
			service.l.regionIds.add(regionId);
			ProximityState state = service.A;
			state.pending = true;
			service.d_3.applyEntry(state);
			service.d();
			break;
		}
		case 17: {
			BeaconService.d(handler.service, data.getString("regionId"));
			break;
		}
		case 19: {
			handler.service.o = replyTo;
			break;
		}
		case 21: {
			// Same as for Region: set the class loader before unparcelling ScanPeriodData.
			data.setClassLoader(ScanPeriodData.class.getClassLoader());
			handler.service.v = data.<ScanPeriodData> getParcelable("scanPeriod");
			StringUtils.newBuilder("Setting foreground scan period: ").append(handler.service.v).toString();
			break;
		}
		case 22: {
			data.setClassLoader(ScanPeriodData.class.getClassLoader());
			handler.service.w = data.<ScanPeriodData> getParcelable("scanPeriod");
			StringUtils.newBuilder("Setting background scan period: ").append(handler.service.w).toString();
			break;
		}
		case 25: {
			BeaconService service = handler.service;
			service.u = replyTo;
			Messenger listener = service.u;
			// The start-scan message (what 23) is sent only when a listener is registered and
			// service.C is true. A failed send is logged and not retried.
			if (listener != null && service.C) {
				try {
					listener.send(Message.obtain(null, 23));
				} catch (RemoteException e) {
					ErrorLog.error("Unable to send start scan message to listener", e);
				}
			}
			break;
		}
		case 26: {
			// A missing key reads as 0. The same expiry is written to both e and j.
			long expiry = data.getLong("regionExtiExpiration");
			BeaconService service = handler.service;
			service.e.regionExitExpiry = expiry;
			service.j.regionExitExpiry = expiry;
			String message = "Setting region onExit expiration to " + expiry;
			break;
		}
		// Unknown codes change nothing.
		default:
			StringUtils.newBuilder("Unknown message: what=").append(what).append(" bundle=").append(data).toString();
			break;
		}
	}
}
