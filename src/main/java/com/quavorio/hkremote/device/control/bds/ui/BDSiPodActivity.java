/*
 * Drives the screen for a device's iPod source, sending playback commands and redrawing play,
 * connection, volume, repeat and shuffle state from the device's replies. init registers mHandler
 * with the shared DeviceWifiManager and queues the opening queries, then initParam builds the
 * single page from the cached StatusHandlerBds.newStatus. Replies arrive in mHandler as
 * CommandStatus objects; each recognised name updates a field such as isPlay, isConnect,
 * repeatMode or shuffleMode and redraws the matching control. Most replies are then passed on to
 * StatusHandlerBds.handleCommandState. The base class's transport buttons call the sendCommand*
 * overrides, which turn each press into one command string.
 */
package com.quavorio.hkremote.device.control.bds.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.common.music.service.MusicData;
import com.quavorio.hkremote.config.ErrorUtil;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.device.control.bds.base.BDSControlBaseActivity;
import com.quavorio.hkremote.device.control.bds.base.StatusHandlerBds;
import com.quavorio.hkremote.device.control.bds.model.BdsQueryStatusBean;
import com.quavorio.hkremote.device.control.bds.view.DevicePlayView;
import com.quavorio.hkremote.device.net.CommandStatus;
import com.quavorio.hkremote.device.net.DeviceWifiManager;

public class BDSiPodActivity extends BDSControlBaseActivity {

    private DevicePlayView iPodView ;
    public boolean isConnect = false;
    /**
     * Obtained in init, so sendCommand must not run before init does.
     */
    private  DeviceWifiManager mDeviceManager ;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    protected void init() {
        mDeviceManager = DeviceWifiManager.getInstance( this );
        // Replies from the device are delivered to mHandler from this point, so the queries below
        // can be answered.
        mDeviceManager.setUIHandler( mHandler );
        // Five queries go out in a fixed order, separated by 100 ms sleeps on the calling thread,
        // which is blocked for about 400 ms in total.
        mDeviceManager.sendCommand( "ipod_request-data" );
        try {
            Thread.sleep( 100 );
        } catch( InterruptedException e ) {
            e.printStackTrace();
        }
        
        mDeviceManager.sendCommand( "ipod_play" );
        
        try {
            Thread.sleep( 100 );
        } catch( InterruptedException e ) {
            e.printStackTrace();
        }
        
        mDeviceManager.sendCommand( "ipod_repeat_status" );
        
        try {
            Thread.sleep( 100 );
        } catch( InterruptedException e ) {
            e.printStackTrace();
        }
        
        mDeviceManager.sendCommand( "ipod_shuffle_status" );
        
        try {
            Thread.sleep( 100 );
        } catch( InterruptedException e ) {
            e.printStackTrace();
        }
        mDeviceManager.sendCommand( "request-meta" );
    }

    @Override
    protected void initParam() {
        // With no cached status or an empty volume, no page is built and iPodView stays null; the
        // handler and updateValume check for that before drawing.
        if(StatusHandlerBds.newStatus==null||TextUtils.isEmpty( StatusHandlerBds.newStatus.getValume() )){
            return;
        }
        // The cached volume must be a decimal integer, or Integer.parseInt throws
        // NumberFormatException.
        iPodView = new DevicePlayView( this, R.drawable.bds_source_big_ipod, "", "", Integer.parseInt( StatusHandlerBds.newStatus.getValume() ) );
        iPodView.setIsVisible( false, false, false, true );
        iPodView.setDisconnectInvisible();
        mPageContentViews.add( iPodView.getView() );
        isPageShowLayoutVisible( false );
        isControlLayoutVisible( 2 );
        // With only this one page, both page dots are hidden.
        if( mPageContentViews.size() <= 1 ) {
            mPageOneImageView.setVisibility( View.INVISIBLE );
            mPageTwoImageView.setVisibility( View.INVISIBLE );
        } else {
            mPageOneImageView.setVisibility( View.VISIBLE );
        }
        mBottomLayoutBar.setBackgroundResource( R.drawable.bottombar_97 );
        mSourceBottomBar.setTitleDisplay();
        mSourceBottomBar.setTitleText( "BDS iPod" );
        mSourceBottomBar.setBackDisplay();
        mViewPager.setAdapter( new DevicePlayPageAdapter( mPageContentViews ) );
        final View findViewById = findViewById( R.id.bds_home_bar );
        findViewById.setVisibility(View.GONE);
        final View findViewById2 = findViewById( R.id.line1 );
        findViewById2.setVisibility(View.GONE);
    }

    private void sendCommand(String command){
        mDeviceManager.sendCommand( command );
    }
    
    /**
     * Runs on the thread of the Looper it was created on, and reads or writes the fields it shares
     * with the button handlers.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage( Message msg ) {
            switch( msg.what ) {
                case 51:
                    ErrorUtil.showHeartStopDialog( BDSiPodActivity.this, R.string.cannot_connect_device_title,
                            R.string.cannot_connect_device_message );
                    break;
                // Codes 52 and 53 show the same dialog.
                case 52:
                case 53:
                    ErrorUtil.showHeartStopDialog( BDSiPodActivity.this, R.string.bds3_heart_stop_tip,
                            R.string.bds3_heart_stop_tip_content );
                	break;
                // Code 80 carries a CommandStatus in msg.obj. A missing object, or a missing name
                // or zone, returns before handleCommandState.
                case 80:
                    CommandStatus stauts = (CommandStatus)msg.obj;
                    if(stauts==null){
                        return;
                    }
                    String name = stauts.name;
                    String zone = stauts.zone;
                    String para = stauts.para;
                    HarmanLog.e( "smile", name+"?query-status?..."+para );
                    if(TextUtils.isEmpty( name )||TextUtils.isEmpty( zone )){
                        return;
                    }
                    // Names are lowercased before they are compared, so matching ignores case. The
                    // playback para must be exactly "play" or "pause", and any other value keeps
                    // isPlay as it was.
                    if( "playback".equals( name.toLowerCase() ) ) {
                        if(TextUtils.isEmpty( para )){
                            return;
                        }
                        if( "play".equals( para ) ) {
                            isPlay = true;
                        }else if( "pause".equals( para ) ) {
                            isPlay = false;
                        }
                        HarmanLog.e( "smile", "ipod playback isPlay===="+isPlay );
                        
                        updatePlayStatus();
                    }else if( "ipod_connect_status".equals( name.toLowerCase() ) ) {
                        if(TextUtils.isEmpty( para )){
                            return;
                        }
                        String toLowerCase = para.toLowerCase();
                        if( "connect".equalsIgnoreCase( toLowerCase ) ) {
                            isConnect = true;
                        }else if( "disconnect".equals( toLowerCase ) ) {
                            isConnect = false;
                        }
                        if(iPodView!=null){
                            updateConnect();
                        }
                    }
                    else if( "set_system_volume".equals( name.toLowerCase() ) ) {
                        if(TextUtils.isEmpty( para )){
                            return;
                        }
                        // The para is split on the literal "||" into surround, mute and volume.
                        // For example, "on||unmute||25" stores surround "on", mute "unmute" and
                        // volume "25", and then moves the slider to 25. Fewer than three parts
                        // returns early.
                        String[] paras = para.split( "\\|\\|" );
                        if(paras==null||paras.length<3){
                            return;
                        }
                        if(StatusHandlerBds.newStatus!=null){
                            StatusHandlerBds.newStatus.setSurround( paras[0]);
                            StatusHandlerBds.newStatus.setMute( paras[1] );
                            StatusHandlerBds.newStatus.setValume( paras[2]);
                        }
                        if(iPodView!=null){
                            upDateUI(StatusHandlerBds.newStatus);
                        }
                    }else if("repeat_status".equals( name.toLowerCase() )){
                        if(TextUtils.isEmpty( para )){
                            return;
                        }
                        // Maps off, one and all to 0, 1 and 2. An unrecognised value keeps the
                        // previous repeatMode but still redraws the icon.
                        String str = para.toLowerCase();
                        if("off".equals( str )){
                            repeatMode = 0;
                        }else if("one".equals( str )){
                            repeatMode = 1;
                        }else if("all".equals( str )){
                            repeatMode = 2;
                        }
                        initRepeatMode( repeatMode );
                    }else if("shuffle_status".equals( name.toLowerCase() )){
                        if(TextUtils.isEmpty( para )){
                            return;
                        }
                        // Maps off, random and on to 0, 1 and 2. As with repeat, an unknown value
                        // leaves shuffleMode unchanged.
                        String str = para.toLowerCase();
                        if("off".equals( str )){
                            shuffleMode = 0;
                        }else if("random".equals( str )){
                            shuffleMode = 1;
                        }else if("on".equals( str )){
                            shuffleMode = 2;
                        }
                        initShuffleMode( shuffleMode );
                    }
                    // Reached by every code-80 message that did not return early, including names
                    // that none of the branches above handle.
                    StatusHandlerBds.handleCommandState((CommandStatus)msg.obj,BDSiPodActivity.this);
                    break;
            }
        }
    };
    
    /**
     * Dereferences iPodView without a check, so callers must make sure initParam has built the
     * page.
     */
    public void updateConnect() {
        Log.e( "", "isConnect===" + isConnect );
        if( isConnect ) {
            iPodView.mBackImageButton.setVisibility(View.INVISIBLE);
            iPodView.mNameTextView.setText( "iPod" );
            iPodView.mContentTextView.setText( "" );
        }else {
            iPodView.mBackImageButton.setVisibility(View.INVISIBLE);
            iPodView.mNameTextView.setText( "No connection" );
            iPodView.mContentTextView.setText( "" );
        }
        
    }
    
    /**
     * These keep their value between replies, so a reply that isn't recognised redraws the
     * previous mode.
     */
    private int repeatMode = 0;
    private int shuffleMode = 0;
    
    @Override
    protected void sendCommandRepeat() {
        sendCommand( "repeat" );
    }

    @Override
    protected void sendCommandForward() {
        sendCommand( "forword" );
    }

    @Override
    protected void sendCommandPrevious() {
        sendCommand( "previous" );
    }

    @Override
    protected void sendCommandPlay() {
        // Chooses between pause and play from isPlay, which only a playback reply changes.
        // Pressing the button therefore doesn't flip the icon until the device answers.
        if(isPlay){
            sendCommand( "pause" );
        }else{
            sendCommand( "play" );
        }
    }

    @Override
    protected void sendCommandNext() {
        sendCommand( "next" );
    }

    @Override
    protected void sendCommandBackward() {
        sendCommand( "reverse" );
    }

    @Override
    protected void sendCommandShuffle() {
        HarmanLog.e( "smile", "phone  bds   ipod  shuffle" );
        sendCommand("shuffle");
    }

    @Override
    protected void updateValume() {
        // Skips the redraw until the page exists and a status has been cached.
        if(iPodView == null || StatusHandlerBds.newStatus==null){
            return;
        }
        upDateUI(StatusHandlerBds.newStatus);
    }

    @Override
    protected void updateMetaData( MusicData data ) {
        // The log text says there is no command for metadata. Metadata is logged and otherwise
        // ignored on this screen.
        HarmanLog.e( "smile", "无命令updateMetaData" );
    }

    @Override
    protected void sendCommandHome() {
    	sendCommand("home");
    }
    
    private void initRepeatMode( int mode ){
        switch( mode ){
            case 0:
                mRepeatAllImageButton.setImageResource( R.drawable.playback_whitebg_repeat_all_disable );
                break;
            case 1:
                mRepeatAllImageButton.setImageResource( R.drawable.playback_whitebg_repeat_one_enable );
                break;
            case 2:
                mRepeatAllImageButton.setImageResource( R.drawable.bds_repeat_all );
                break;
           
        }
    }
    
    /**
     * Modes 0 and 1 both show the disabled shuffle icon, and only mode 2 shows the enabled one.
     * Any other value leaves the icon as it was.
     */
    private void initShuffleMode( int mode ){
        switch( mode ){
            case 0:
            	mShuffleImageButton.setImageResource( R.drawable.playback_whitebg_shuffle_disable );
                break;
            case 1:
            	mShuffleImageButton.setImageResource(R.drawable.playback_whitebg_shuffle_disable);
                break;
            case 2:
            	mShuffleImageButton.setImageResource( R.drawable.playback_whitebg_shuffle_enable );
                break;
        }
    }
    
    /**
     * Draws only the mute and volume fields of the status. A mute value that is neither "mute" nor
     * "unmute" leaves the view unchanged.
     */
    private void upDateUI(BdsQueryStatusBean stauts){
        // Muting drops the slider to 0 but keeps mVolumeVal, which is overwritten only on the next
        // unmute.
        if("mute".equalsIgnoreCase( stauts.getMute() )){
            iPodView.isMute = true;
            iPodView.mBottomVolumeSeekbar.setVolumeVal( 0 );
        }else if("unmute".equalsIgnoreCase( stauts.getMute()  )){
            iPodView.isMute = false;
            iPodView.mVolumeVal = Integer.parseInt( stauts.getValume() );
            iPodView.mBottomVolumeSeekbar.setVolumeVal( iPodView.mVolumeVal );
        }
    }
    
}
