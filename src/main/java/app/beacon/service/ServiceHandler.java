/*
 * Receives client messages on this Handler's thread and forwards each one as a ServiceCommand to
 * the service's worker thread, dropping it once that thread is quitting.
 */
package app.beacon.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.estimote.sdk.service.BeaconService;

import app.beacon.scan.WorkerThread;

public class ServiceHandler extends Handler {

	public final BeaconService service;

	public ServiceHandler(BeaconService service, ScanServiceRef holder) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// what, data and replyTo are copied out because the Message is recycled after
		// handleMessage returns; getData creates an empty Bundle when none was set, so data is
		// never null.
		int what = msg.what;
		Bundle data = msg.getData();
		Messenger replyTo = msg.replyTo;

		WorkerThread handler = service.workerThread;
		ServiceCommand command = new ServiceCommand(this, what, data, replyTo);
		if (!handler.quitting) {
			handler.handler.post(command);
		}
	}

}
