/*
 * Turns a media-button broadcast into one MusicService start: each handled key picks an action,
 * and pause, stop, next and previous go as SERVICECMD with a CMDNAME extra, which the service's
 * handleCommand matches on a new thread. Once the service is started, an ordered broadcast is
 * aborted so that lower-priority receivers do not act on the same key.
 */
package com.quavorio.hkremote.common.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quavorio.hkremote.common.music.service.MusicService;
import com.quavorio.hkremote.common.music.util.Constant;

/**
 * Hands the media buttons of headsets and Bluetooth devices to MusicService as its commands:
 * play/pause toggles, pause, stop, next and previous. Only the press is used, not its repeats or
 * the release.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN || event.getRepeatCount() > 0) {
			return;
		}
		Intent command = new Intent(context, MusicService.class);
		switch (event.getKeyCode()) {
		// The headset's single button acts as play/pause.
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			command.setAction(Constant.TOGGLEPAUSE_ACTION);
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			command.setAction(Constant.SERVICECMD).putExtra(Constant.CMDNAME, Constant.CMDPAUSE);
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			command.setAction(Constant.SERVICECMD).putExtra(Constant.CMDNAME, Constant.CMDSTOP);
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command.setAction(Constant.SERVICECMD).putExtra(Constant.CMDNAME, Constant.CMDNEXT);
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command.setAction(Constant.SERVICECMD).putExtra(Constant.CMDNAME, Constant.CMDPREVIOUS);
			break;
		// Any other key returns before startService, so the broadcast goes on to other receivers.
		default:
			return;
		}
		context.startService(command);
		// abortBroadcast only applies to ordered broadcasts.
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
