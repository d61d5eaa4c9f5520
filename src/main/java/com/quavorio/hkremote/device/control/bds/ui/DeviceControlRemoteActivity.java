/*
 * Shows a single remote-control page for one named device source and sends the source-select
 * command for it when the page is set up. onCreate reads the source's string-resource id and
 * display name from the launching Intent's extras. init connects to the shared DeviceWifiManager,
 * and initParam builds the page and calls initSelectSource. Each transport button sends one fixed
 * command string.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.view.RemoteControlItenView;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class DeviceControlRemoteActivity extends BDSControlBaseActivity {
    
    private int deviceName;
    private String deviceNameStr = null;
    private  DeviceWifiManager mDeviceManager;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // The launching Intent must carry extras, because getExtras() is dereferenced straight
        // away.
        Bundle bundle = getIntent().getExtras();
        deviceName = bundle.getInt( "deviceName", 0 );
        deviceNameStr = bundle.getString( "deviceNameStr" );
        // The extras are read before super.onCreate. If the base class's start-up calls initParam,
        // deviceName and deviceNameStr are then already set.
        super.onCreate( savedInstanceState );
        
    }

    
    
    @Override
    protected void init() {
        // Must run before initParam, whose initSelectSource sends through mDeviceManager.
        mDeviceManager = DeviceWifiManager.getInstance( this );
        mDeviceManager.setUIHandler( mHandler );
        
    }

    @Override
    protected void initParam() {
        RemoteControlItenView remote = new RemoteControlItenView(this);
        mPageContentViews.add( remote.getView() );
        isPageShowLayoutVisible( false );
        mPageShowLayout.setVisibility(View.GONE);
        isControlLayoutVisible( 1 );
        // This screen adds only one page, so both page dots are hidden.
        if( mPageContentViews.size() <= 1 ) {
            mPageOneImageView.setVisibility( View.INVISIBLE );
            mPageTwoImageView.setVisibility( View.INVISIBLE );
        } else {
            mPageOneImageView.setVisibility( View.VISIBLE );
        }
        mBottomLayoutBar.setBackgroundColor( Color.TRANSPARENT );
        mSourceBottomBar.setTitleDisplay();
        // An empty or null name gives the title "BDS " with nothing after it.
        mSourceBottomBar.setTitleText( "BDS " +toUpperCase( deviceNameStr ) );
        mSourceBottomBar.setBackDisplay();
        mViewPager.setAdapter( new DevicePlayPageAdapter( mPageContentViews ) );
        final View findViewById = findViewById( R.id.bds_home_bar );
        findViewById.setVisibility(View.GONE);
        final View findViewById2 = findViewById( R.id.line1 );
        findViewById2.setVisibility(View.GONE);
        initSelectSource();
    }
    /**
     * Formats a source name for the title. "hdmi1" becomes "HDMI1", any name containing "vtuner"
     * becomes "vTuner", and "youtube" becomes "Youtube".
     */
    private String toUpperCase(String name){
        if(TextUtils.isEmpty( name )){
            return "";
        }
        // The case-insensitive checks come first, so "Hdmi2" becomes "HDMI2" before the
        // first-letter rule is applied.
        if(name.toLowerCase().contains( "hdmi" )){
            return name.toUpperCase();
        }else if(name.toLowerCase().contains( "vtuner" ) ){
            return "vTuner";
        }
        return name.substring(0, 1).toUpperCase() + name.substring(1,name.length());
    }

    private void sendCommand(String command){
        mDeviceManager.sendCommand( command );
    }
    
    @Override
    protected void sendCommandRepeat() {
        sendCommand("repeat");
    }

    @Override
    protected void sendCommandForward() {
        sendCommand("forword");
        
    }

    @Override
    protected void sendCommandPrevious() {
        sendCommand("previous");
    }

    /**
     * On this screen the play button sends "stop", whatever the playback state.
     */
    @Override
    protected void sendCommandPlay() {
    	sendCommand("stop");
    }

    @Override
    protected void sendCommandNext() {
        sendCommand("next");
    }

    @Override
    protected void sendCommandBackward() {
        sendCommand("reverse");
        
    }

    @Override
    protected void sendCommandShuffle() {
    	sendCommand("shuffle");
        
    }

    /**
     * No-op: this screen draws no volume or metadata.
     */
    @Override
    protected void updateValume() {
        
    }

    @Override
    protected void updateMetaData( MusicData data ) {
        
    }
    /**
     * Chooses the command from the resource id passed in the extras. An id not listed here,
     * including the default 0, sends nothing.
     */
    private void initSelectSource(){
        switch( deviceName ) {
            case R.string.bds_home_source_hdmi1:
            	sendCommand("source_hdmi1");
                break;
            case R.string.bds_home_source_hdmi2:
            	sendCommand("source_hdmi2");
                break;
            case R.string.bds_home_source_hdmi3:
            	sendCommand("source_hdim3");
                break;
            case R.string.bds_home_source_picture:
            	sendCommand("source_picture");
                break;
            case R.string.bds_home_source_video:
            	sendCommand("source_video");
                break;
            case R.string.bds_home_source_settings:
            	sendCommand("source_settings");
                break;
            case R.string.bds_home_source_picasa:
            	sendCommand("source_picasa");
                break;
            case R.string.bds_home_source_youtube:
            	sendCommand("source_youtube");
                break;
            // These two commands are sent in upper case, while the others are lower case.
            case R.string.bds_home_source_vudu:
                sendCommand( "SOURCE_VUDU" );
                break;
            case R.string.bds_home_source_weather:
            	sendCommand("SOURCE_ACCUWEATHER");
                break;
        }
    }



	@Override
	protected void sendCommandHome() {
		sendCommand("home");
	}
}
