/*
 * Describes a soundbar device. The constructor picks the screen to open from the screen size,
 * initConnect pairs a MessageHandlerSB for replies with a CommandSetSB for requests, and the name
 * is a fixed string.
 */
package com.quavorio.hkremote.device.control.soundbar.comand;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.device.net.Device;
import com.quavorio.hkremote.device.net.DeviceWifiManager;
import com.quavorio.hkremote.main.WelcomeActivity;

public class DeviceSB extends Device {

    public DeviceSB(String id) {
        super(id);

        // The flag is read once here, so it must be set before devices are created; later changes
        // do not affect an existing instance.
        if (WelcomeActivity.sIsScreenLarge)
            className = "com.quavorio.hkremote.pad.device.soundbar.ui.PadSoundbarActivity";
        else
            className = "com.quavorio.hkremote.device.control.soundbar.ui.SoundBarActivity";
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler rch) {
        messageHandler = new MessageHandlerSB(rch);
        command = new CommandSetSB();
    }

    @Override
    public int[] getIcon() {
        // The first element is a drawable and the second an animator resource, so callers must
        // keep this order.
        return new int[]{R.drawable.ring_sound_bar_dark_s1, R.animator.ring_sound_bar_connecting};

    }

    @Override
    public int[] getPadIcon() {
        return new int[]{R.drawable.pad_ring_sound_bar_dark_s1, R.animator.pad_ring_sound_bar_connecting};
    }

    @Override
    public void processName() {
        // the soundbar keeps its name unchanged
    }

    @Override
    public String getName() {
        // The same name is returned for every id passed to the constructor.
        return "HK ONE";
    }

}
