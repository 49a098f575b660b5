package bluetoothstack;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothA2dp;

/**
 * Stand-in for the phone's Bluetooth stack, which Robolectric lacks for A2DP connect and
 * disconnect: the device's A2DP state changes, audio is routed to or from A2DP, and the stack's
 * connection state broadcast is sent.
 */
@Implements(BluetoothA2dp.class)
public class ShadowA2dpStack extends ShadowBluetoothA2dp
{
	@Implementation
	protected boolean connect(BluetoothDevice device)
	{
		addDevice(device, BluetoothProfile.STATE_CONNECTED);
		return route(device, BluetoothProfile.STATE_CONNECTED);
	}

	@Implementation
	protected boolean disconnect(BluetoothDevice device)
	{
		if (getConnectionState(device) != BluetoothProfile.STATE_CONNECTED)
			return false;
		removeDevice(device);
		return route(device, BluetoothProfile.STATE_DISCONNECTED);
	}

	private boolean route(BluetoothDevice device, int state)
	{
		Context context = RuntimeEnvironment.getApplication();
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
				.setBluetoothA2dpOn(state == BluetoothProfile.STATE_CONNECTED);
		// The broadcast carries no EXTRA_PREVIOUS_STATE, which the platform's connection broadcast
		// includes.
		context.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
				.putExtra(BluetoothProfile.EXTRA_STATE, state)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		return true;
	}
}
