/*
 * Drives a soundbar firmware update screen. After a short delay it asks the user to confirm,
 * downloads the firmware file, then hands it to the Bluetooth upgrade helper, showing both
 * download and upgrade percentages on one progress bar. Download and upgrade callbacks are turned
 * into Messages for mUIHandler, which is the one place where UI state changes and result dialogs
 * appear. A separate HandlerThread holds a 25-second timeout that reports failure unless it is
 * cancelled first. A global upgrade-failed flag in AppConfig is set on entry, and a screen wake
 * lock is held from onCreate to onDestroy.
 */
package com.quavorio.hkremote.device.control.soundbar.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavorio.hkremote.R;
import com.quavorio.hkremote.config.AppConfig;
import com.quavorio.hkremote.config.HarmanLog;
import com.quavorio.hkremote.config.LogTool;
import com.quavorio.hkremote.config.NetworkConfig;
import com.quavorio.hkremote.config.ServiceUtil;
import com.quavorio.hkremote.device.bt.util.BluetoothUtilHelper;
import com.quavorio.hkremote.device.bt.util.BluetoothUtils;
import com.quavorio.hkremote.device.bt.util.listener.UpgradeListener;
import com.quavorio.hkremote.device.control.soundbar.dialog.ExitUpgradeDialog;
import com.quavorio.hkremote.device.control.soundbar.parserxml.XMLModel;
import com.quavorio.hkremote.device.control.soundbar.parserxml.XMLParser;
import com.quavorio.hkremote.device.net.http.DownloadListener;
import com.quavorio.hkremote.device.net.http.DownloadUtil;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.hkremote.dialogstyle.listener.DialogStyleBClickListener;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleA;
import com.quavorio.hkremote.dialogstyle.ui.DialogStyleB;
import com.quavorio.hkremote.main.MainActivity;
import com.quavorio.hkremote.main.ui.BottomBar;
import com.quavorio.hkremote.pad.main.MainPadActivity;

/**
 * The activity is the listener for both the downloader and the Bluetooth upgrade helper, so both
 * report back through the overrides below.
 */
public class SoundBarUpdateActivity extends Activity implements DownloadListener, UpgradeListener {

    /**
     * These codes share mUIHandler's switch with literal codes and BluetoothUtilHelper's MSG_UI_*
     * values, and a duplicate case value there would fail to compile, so new codes must stay
     * distinct.
     */
    public static final int MSG_START_UPDATA_DEVICE = 1000;
    public static final int MSG_START_UPDATA_DEVICE_BEGIN = 1002;
    public static final int MSG_START_UPDATA_DEVICE_REJECT = 1003;
    public static final int MSG_START_UPDATA_DEVICE_WAIT = 1001;
    public static final int MSG_DOWNLOAD_COMPLETED = 1004;
    public static final int MSG_DOWNLOAD_ERROR = 1005;
    public static final int MSG_DOWNLOAD_NO_NETWORK = 1006;
    public static final int MSG_DOWNLOAD_CURRENT_PROGRESS = 1007;
    public static final int MSG_DOWNLOAD_START = 1008;

    public static final int MSG_UPGRADE_START = 1009;
    public static final int MSG_UPGRADE_CURRENT_PROGRESS = 1010;

    public static final int MSG_NOT_NETWORK = 1100;//not network
    public static final int MSG_LATEST_VERSION = 1200;//latest version
    /**
     * The what value of the timeout message posted to UpgradeHandlerThread; closeHandlerThread
     * removes messages with this what to cancel the timeout.
     */
    private static final int HANDLERTHREAD_CODE = 0;
    private static final String TAG = SoundBarUpdateActivity.class.getSimpleName();
    private TextView mTipTextView;
    private TextView mTextView;
    private TextView mTextUpgradeContent;
    private ProgressBar mProgressBar;
    private BottomBar mBottomBar;
    private DownloadUtil downloadUtil;
    private DialogStyleB mDialogStyleB;
    private TextView mTitleTV;
    /**
     * Replaced by a started thread when message 4 arrives; closeHandlerThread quits and nulls
     * whichever instance is current at that time.
     */
    private HandlerThread mHandlerThread = new HandlerThread("ui");
    /**
     * Screen-bright lock acquired in onCreate and released in onDestroy, so the display stays on
     * for the whole download and upgrade.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * False between onStop and onStart; the disconnect case checks it so that no dialog is shown
     * while the activity is not visible.
     */
    private boolean isShowDialog = true;
    private XMLModel mXmlModel;
    /**
     * Current firmware version taken from the launching intent's "version" extra; versionContrast
     * compares it against the server version.
     */
    private String version;
    private String deviceName;
    private ExitUpgradeDialog mExitUpgradeDialog;
    /**
     * Set by message 11 when the device reports power off; startUpdate checks it to wake the
     * device instead of starting the upgrade.
     */
    private boolean isStandby = false;
    /**
     * Created during activity construction on the main thread, so it runs on the main looper;
     * download, upgrade and broadcast code all post here instead of touching views directly.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // msg.obj must hold a Boolean; the cast and unboxing throw on null or on any
                    // other type.
                    boolean bPowerOFF = (boolean) msg.obj;
                    if (bPowerOFF) {
                        isStandby = true;
                        HarmanLog.e(TAG, "--------> power off  <--------");
                        try {
                            // While the device is powered off, the remote playback service is
                            // paused; a RemoteException there is only printed.
                            ServiceUtil.getInstance(SoundBarUpdateActivity.this).getService()
                                    .pause();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    } else {
                        isStandby = false;
                    }
                    break;
                case 4:
                    // Each message 4 starts a fresh thread and arms a new 25-second timeout on it;
                    // if closeHandlerThread does not remove the timeout first,
                    // UpgradeHandlerThread posts MSG_UI_UPGRADE_FAILED back here.
                    mHandlerThread = new HandlerThread("ui");
                    mHandlerThread.start();
                    mUpgradeHandlerThread = new UpgradeHandlerThread(mHandlerThread.getLooper());
                    mUpgradeHandlerThread.sendEmptyMessageDelayed(HANDLERTHREAD_CODE, 25 * 1000l);
                    break;
                // Posted 100 ms after onCreate, so the confirmation dialog appears only after the
                // layout has been set up.
                case MSG_DOWNLOAD_START:
                    startUpgrade();
                    break;
                case MSG_DOWNLOAD_ERROR:
                    // Stops the downloader before telling the user; confirming the dialog finishes
                    // the activity and leaves the global fail flag as it is.
                    downloadUtil.closeDownload();
                    try {
                        final DialogStyleA dialogstyleA = new DialogStyleA(SoundBarUpdateActivity.this);
                        dialogstyleA.show();
                        dialogstyleA.setCanceledOnTouchOutside(false);
                        dialogstyleA.setValue(getResources().getString(R.string.failed_to_download));
                        dialogstyleA.setListener(new DialogStyleAClickListener() {
                            @Override
                            public void onOKClick(String result) {
                                dialogstyleA.dismiss();
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPGRADE_CURRENT_PROGRESS:
                    // Upgrade progress as a whole percent: total 2000 and current 500 give
                    // 500*100.0/2000 = 25.0, shown as 25%. Multiplying by a double keeps the
                    // fraction and avoids int overflow of current*100 for large counts.
                    int total = msg.arg1;
                    int current = msg.arg2;
                    int process = (int) ((current * 100.0) / total);
                    setProgressValue(process);
                    break;
                case MSG_DOWNLOAD_CURRENT_PROGRESS:
                    // arg1 carries the total and arg2 the amount downloaded, as packed by
                    // onDownloadProgress; for example, total 4096 with 1024 done gives 25%.
                    int strProgress = msg.arg1;
                    int strDownloaded = msg.arg2;
                    int progress = (int) ((strDownloaded * 100.0) / (strProgress));
                    setProgressValue(progress);
                    break;
                // The no-network and latest-version dialogs both end the activity on OK without
                // any download having started.
                case MSG_NOT_NETWORK:
                    try {
                        final DialogStyleA dialogstyleA = new DialogStyleA(SoundBarUpdateActivity.this);
                        dialogstyleA.show();
                        dialogstyleA.setValue(getResources().getString(R.string.connect_to_internet));
                        dialogstyleA.setListener(new DialogStyleAClickListener() {
                            @Override
                            public void onOKClick(String result) {
                                dialogstyleA.dismiss();
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LATEST_VERSION:
                    try {
                        final DialogStyleA dialogstyleA = new DialogStyleA(SoundBarUpdateActivity.this);
                        dialogstyleA.show();
                        dialogstyleA.setValue(getResources().getString(R.string.the_version_latest));
                        dialogstyleA.setListener(new DialogStyleAClickListener() {
                            @Override
                            public void onOKClick(String result) {
                                dialogstyleA.dismiss();
                                finish();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Sent by onDownloadCompleted once the download has finished.
                case MSG_UPGRADE_START:
                    startUpdate();
                    break;
                case BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED:
                    // Failure and success share one teardown: clear the global flag, cancel the
                    // timeout and its thread, and stop the helper's upgrade. Only then is the
                    // matching dialog shown.
                    setIsUpgradeFail(false);
                    closeHandlerThread();
                    BluetoothUtilHelper.getInstance(mUIHandler).stopUpgrade();
                    showFailStatus();
                    break;
                case BluetoothUtilHelper.MSG_UI_UPGRADE_SUCCESS:
                    setIsUpgradeFail(false);
                    closeHandlerThread();
                    BluetoothUtilHelper.getInstance(mUIHandler).stopUpgrade();
                    showSuccessStatus();
                    break;
                case BluetoothUtilHelper.MSG_UI_UPGRADE_REJECT:
                // Reject and error both fall through to showErrorDialog, which runs the same
                // teardown as a failure.
                case BluetoothUtilHelper.MSG_UI_UPGRADE_ERROR:
                    showErrorDialog("");
                    break;
                case 10000:
                    // Posted by the ACL_DISCONNECTED receiver and by onResume. It is skipped while
                    // the activity is stopped or finishing, so no dialog is attached to a window
                    // that is gone.
                    if (!isShowDialog || SoundBarUpdateActivity.this == null
                            || SoundBarUpdateActivity.this == null
                            || SoundBarUpdateActivity.this.isFinishing()) {
                        return;
                    }
                    setIsUpgradeFail(false);
                    try {
                        final DialogStyleA connectFailDialog = new DialogStyleA(SoundBarUpdateActivity.this);
                        connectFailDialog.show();
                        connectFailDialog.setCanceledOnTouchOutside(false);
                        // The message names deviceName from the intent extra, not
                        // AppConfig.connBTDeviceName.
                        connectFailDialog.setValue(String.format(getResources().getString(
                                R.string.device_disconnected), deviceName));
                        connectFailDialog.setListener(new DialogStyleAClickListener() {
                            @Override
                            public void onOKClick(String result) {
                                connectFailDialog.dismiss();
                                Intent toIntent = null;
                                if (AppConfig.IS_PAD) {
                                    toIntent = new Intent(SoundBarUpdateActivity.this, MainPadActivity.class);
                                } else {
                                    toIntent = new Intent(SoundBarUpdateActivity.this, MainActivity.class);
                                }
                                // CLEAR_TOP returns to an existing main screen instance and
                                // removes the activities above it, this one included.
                                toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(toIntent);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private BroadcastReceiver btReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Only the ACL_DISCONNECTED action is acted on; the receiver is registered in onCreate
            // and unregistered in onDestroy.
            if ("ACL_DISCONNECTED".equals(intent.getAction())) {
                mUIHandler.sendEmptyMessage(10000);
            }
        }
    };
    /**
     * Timeout handler bound to mHandlerThread's looper; it stays null until message 4 arrives.
     */
    private UpgradeHandlerThread mUpgradeHandlerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent info = getIntent();
        // Either extra may be absent, in which case version or deviceName stays null.
        version = info.getStringExtra("version");
        deviceName = info.getStringExtra("device_name");
        setContentView(R.layout.bds4_soundbar_upgrade);
        initView();
        // The receiver is registered before the delayed start message, so a disconnect during
        // confirmation or download is noticed.
        registerReceiver(btReceiver, new IntentFilter("ACL_DISCONNECTED"));
        mUIHandler.sendEmptyMessageDelayed(MSG_DOWNLOAD_START, 100);
        // Marks the upgrade as failed globally from the start; only the cancel, success, failure,
        // error and disconnect paths set it back to false.
        setIsUpgradeFail(true);
        initPowerWakeLookAcquire();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A disconnect that happened while the activity was in the background is caught here,
        // because the receiver's message was dropped by the handler while isShowDialog was false.
        if (BluetoothUtils.checkBTDisConnect(this)) {
            mUIHandler.sendEmptyMessage(10000);
        }
    }

    /**
     * Writes a static flag that is visible outside this activity; true means the upgrade has not
     * reached a confirmed end.
     */
    void setIsUpgradeFail(boolean isFail) {
        if (isFail) {
            AppConfig.IsSB26UpgardeFail = true;
        } else {
            AppConfig.IsSB26UpgardeFail = false;
        }
    }

    private void initUpgrade() {
        // Checks connectivity before asking the server for the model; without a connection the
        // user gets the connect-to-internet dialog instead.
        if (NetworkConfig.isNetWorkConnect(this)) {
            requestModel();
        } else {
            mUIHandler.sendEmptyMessage(MSG_NOT_NETWORK);
        }
    }

    private void requestModel() {
        // Acts only when AppConfig.IsSB26 is set; otherwise nothing is requested and no message is
        // sent.
        if (AppConfig.IsSB26) {
            // The XML fetch and parse run on a new thread, and results reach the UI through
            // mUIHandler. The exception is download(), which this thread calls directly.
            new Thread(new Runnable() {
                public void run() {
                    mXmlModel = XMLParser.parserXMLGetModel("https://storage.example/Testing/SB26/SB26_upgrade_Test_index.xml");
                    if (mXmlModel != null && mXmlModel.versionStr != null
                            && mXmlModel.urlStr != null) {
                        // A download starts only when the server version is strictly newer. An
                        // equal or older version shows the latest-version dialog, and a missing
                        // model, version or URL is reported as a download error.
                        boolean update = versionContrast(version, mXmlModel.versionStr);
                        if (update) {
                            // DownloadUtil reads its source URL from this static field, so the
                            // field must be set before download() creates the downloader.
                            DownloadUtil.URL_BIN = mXmlModel.urlStr;
                            download();
                        } else {
                            mUIHandler.sendEmptyMessage(MSG_LATEST_VERSION);
                        }
                    } else {
                        mUIHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
                    }
                }
            }).start();
        }
    }

    /**
     * Returns true when the server version is newer than the current one.
     *
     * @param currentVersion
     * @param newVersion
     * @return
     */
    private boolean versionContrast(String currentVersion, String newVersion) {
        // Despite their names, serverVersion holds the device's current version parts and
        // versionStr holds the server's.
        String[] serverVersion = currentVersion.split("\\.");
        String[] versionStr = newVersion.split("\\.");

        // A version with more dot-separated parts counts as newer without any digits being
        // compared: "1.2.0" against a current "1.2" returns true, and the reverse returns false.
        if (versionStr.length > serverVersion.length) {
            return true;
        }
        if (versionStr.length < serverVersion.length) {
            return false;
        }
        try {
            // Equal part counts are compared left to right as integers: current "1.2.3" against
            // server "1.2.10" stops at 3 versus 10 and returns true, while identical versions
            // reach the end and return false.
            for (int i = 0; i < versionStr.length; i++) {
                int server = Integer.parseInt(serverVersion[i]);
                int version = Integer.parseInt(versionStr[i]);
                if (version > server) {
                    return true;
                }
                if (version < server) {
                    return false;
                }
            }
        } catch (Exception e) {
        }
        // A part that is not a whole number, such as "2b", makes parseInt throw, and the
        // comparison ends as false.
        return false;
    }

    private void initView() {
        mTextUpgradeContent = (TextView) findViewById(R.id.text_bds_upgradebar_content);
        // The content text is filled from AppConfig.connBTDeviceName, not from the device_name
        // extra used by the disconnect dialog.
        String contentStr = String.format(getResources()
                .getString(R.string.soundbar_upgrading_content), AppConfig.connBTDeviceName);
        mTextUpgradeContent.setText(contentStr);
        mTipTextView = (TextView) findViewById(R.id.text_bds_upgradebar_tip);
        mTitleTV = (TextView) findViewById(R.id.text_bds_upgradebar_name);
        mTextView = (TextView) findViewById(R.id.bds4_soundbar_upgrade_progress_text);
        mProgressBar = (ProgressBar) findViewById(R.id.bds4_soundbar_upgrade_progress);
        mBottomBar = (BottomBar) findViewById(R.id.bds4_soundbar_upgrade_bottomBar);
        // The bar's range of 0 to 100 matches the whole percentages computed in mUIHandler.
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mBottomBar.setLogoDisplay();
        mBottomBar.setUnHelpDisplay();
        mBottomBar.setBackDisplay();
        mTitleTV.setText(AppConfig.connBTDeviceName);
        // The bottom bar's back button has an empty listener, so tapping it changes nothing;
        // leaving the screen goes through onBackPressed.
        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mTipTextView.setText(R.string.soundbar_downloading);
        setProgressValue(0);
    }

    private void download() {
        System.out.println("Environment.getExternalStorageState()   "
                + Environment.getExternalStorageState());
        // Stops before downloading when external storage is not mounted, and shows a storage-busy
        // dialog that finishes the activity on OK.
        if (!Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            try {
                final DialogStyleA dialogstyleA = new DialogStyleA(this);
                dialogstyleA.show();
                dialogstyleA.setValue(getResources().getString(
                        R.string.sdcard_busy_title));
                dialogstyleA.setListener(new DialogStyleAClickListener() {
                    @Override
                    public void onOKClick(String result) {
                        dialogstyleA.dismiss();
                        finish();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        mTipTextView.setText(R.string.soundbar_downloading);
        // The activity passes itself as DownloadListener, so progress, completion and errors come
        // back through onDownloadProgress, onDownloadCompleted and onDownloadError.
        downloadUtil = new DownloadUtil(this);
        downloadUtil.startDownload();
    }

    private void startUpdate() {
        // A device in standby is only powered on here and the flag cleared; the firmware upgrade
        // itself is not started in this call.
        if (isStandby) {
            //exit standby
            BluetoothUtilHelper.getInstance(mUIHandler).setPowerOn();
            isStandby = false;
        } else {
            mTipTextView.setText(R.string.soundbar_upgrading);
            setProgressValue(0);
            // Registering the listener first means the helper already has it in place when
            // startFirmwareUpgrade begins.
            BluetoothUtilHelper.getInstance(mUIHandler).setUpgradeListener(this);
            BluetoothUtilHelper.getInstance(mUIHandler).startFirmwareUpgrade();
        }
    }

    /**
     * Used for both phases; the tip text set alongside it tells the user which phase the
     * percentage belongs to.
     */
    private void setProgressValue(int process) {
        mProgressBar.setProgress(process);
        mTextView.setText(process + "%");
    }

    @Override
    public void onDownloadCompleted() {
        // Only posts MSG_UPGRADE_START, so the Bluetooth upgrade is started from mUIHandler on the
        // main thread.
        mUIHandler.sendEmptyMessage(MSG_UPGRADE_START);

    }

    /**
     * Despite its name, this only shows the confirmation dialog: OK starts the download, and
     * Cancel clears the global fail flag and finishes.
     */
    private void startUpgrade() {
        try {
            mDialogStyleB = new DialogStyleB(this);
            mDialogStyleB.show();
            mDialogStyleB.setCanceledOnTouchOutside(false);
            mDialogStyleB.setValue(
                    getResources().getString(R.string.is_update_dialog_bigtitle),
                    getResources().getString(R.string.is_update_dialog_title));
            mDialogStyleB.setDialogStyleBClickListener(new DialogStyleBClickListener() {
                @Override
                public void onOKClick(String result) {
                    // download() runs before the dismiss, so a storage-busy dialog from it opens
                    // while this dialog is still up.
                    download();
                    mDialogStyleB.dismiss();
                }

                @Override
                public void onCancelClick(String result) {
                    SoundBarUpdateActivity.this.setIsUpgradeFail(false);
                    mDialogStyleB.dismiss();
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDownloadError(int errorCode, String errorInfo) {
        // Only error code 0 leads to the download-error dialog; any other code is ignored here and
        // the screen stays as it is.
        if (errorCode == 0) {
            mUIHandler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
        }
    }

    /**
     * Shows the upgrade-success dialog and returns to the main screen.
     */
    private void showSuccessStatus() {
        // Only the OK button leaves this dialog, since touches outside are ignored.
        try {
            final DialogStyleA dialogUpgradeSuccess = new DialogStyleA(this);
            dialogUpgradeSuccess.show();
            dialogUpgradeSuccess.setCanceledOnTouchOutside(false);
            dialogUpgradeSuccess.setValue(getResources().getString(
                    R.string.upgrade_success));
            dialogUpgradeSuccess.setListener(new DialogStyleAClickListener() {

                @Override
                public void onOKClick(String result) {
                    dialogUpgradeSuccess.dismiss();
                    Intent toIntent = null;
                    if (AppConfig.IS_PAD) {
                        toIntent = new Intent(SoundBarUpdateActivity.this, MainPadActivity.class);
                    } else {
                        toIntent = new Intent(SoundBarUpdateActivity.this, MainActivity.class);
                    }
                    toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toIntent);
                    // The downloaded firmware file is deleted only once the user confirms, after
                    // the main screen has been started.
                    DownloadUtil.deleteBinFile();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFailStatus() {
        try {
            final DialogStyleA dialogUpgrageFail = new DialogStyleA(this);
            dialogUpgrageFail.show();
            dialogUpgrageFail.setCanceledOnTouchOutside(false);
            dialogUpgrageFail.setValue(getResources().getString(
                    R.string.upgrade_failed));
            dialogUpgrageFail.setListener(new DialogStyleAClickListener() {

                @Override
                public void onOKClick(String result) {
                    dialogUpgrageFail.dismiss();
                    // On failure the file is deleted before navigating, the reverse of the order
                    // used in the success dialog.
                    DownloadUtil.deleteBinFile();
                    Intent toIntent = null;
                    if (AppConfig.IS_PAD) {
                        toIntent = new Intent(SoundBarUpdateActivity.this, MainPadActivity.class);
                    } else {
                        toIntent = new Intent(SoundBarUpdateActivity.this, MainActivity.class);
                    }
                    toIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(toIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Cleared before super.onStop, so a disconnect message handled from now on shows no
        // dialog.
        isShowDialog = false;
        super.onStop();
        HarmanLog.e(TAG, "onStop--------->");
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowDialog = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HarmanLog.e(TAG, "onDestroy--------->");
        // The receiver, timeout thread, download and helper upgrade are all torn down here, and
        // the wake lock is released last.
        unregisterReceiver(btReceiver);
        closeHandlerThread();
        if (downloadUtil != null) {
            downloadUtil.closeDownload();
        }
        // Swapping in a bare Handler means messages posted through mUIHandler from now on, such as
        // a late progress callback, are dropped instead of reaching a destroyed activity's views.
        // The same new handler is what getInstance receives below.
        mUIHandler = new Handler();
        BluetoothUtilHelper.getInstance(mUIHandler).stopUpgrade();
        powerWakeLookRelease();
    }

    @Override
    public void onDownloadProgress(int total, int current) {
        HarmanLog.e(TAG, "onDownloadProgress---------------> ");
        // The values are packed into arg1 and arg2, so the percentage is worked out and shown on
        // the main thread, whichever thread calls this.
        Message msg = new Message();
        msg.what = MSG_DOWNLOAD_CURRENT_PROGRESS;
        msg.arg1 = total;
        msg.arg2 = current;
        mUIHandler.sendMessage(msg);
    }

    @Override
    public void onUpgradeProgress(int total, int current) {
        // Uses the same packing as download progress, with total in arg1 and current in arg2,
        // under MSG_UPGRADE_CURRENT_PROGRESS.
        Message msg = new Message();
        msg.what = MSG_UPGRADE_CURRENT_PROGRESS;
        msg.arg1 = total;
        msg.arg2 = current;
        mUIHandler.sendMessage(msg);
    }

    private void showErrorDialog(String errorInfo) {
        // Runs the same sequence as the MSG_UI_UPGRADE_FAILED case, ending in the failure dialog.
        setIsUpgradeFail(false);
        closeHandlerThread();
        BluetoothUtilHelper.getInstance(mUIHandler).stopUpgrade();
        showFailStatus();
    }

    private void closeHandlerThread() {
        // Removes the pending timeout, then quits the thread's looper and drops the reference, so
        // a repeated call leaves the thread alone.
        if (mUpgradeHandlerThread != null) {
            mUpgradeHandlerThread.removeMessages(HANDLERTHREAD_CODE);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    private void initPowerWakeLookAcquire() {
        PowerManager powerMgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; it is acquired without a
        // timeout, so it lasts until powerWakeLookRelease.
        mWakeLock = powerMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright_display");
        mWakeLock.acquire();
    }

    private void powerWakeLookRelease() {
        // Must be paired with the acquire in onCreate, because WakeLock.release throws when the
        // lock is not held.
        mWakeLock.release();
    }


    // Reports the upgrade as failed when the timeout message fires
    class UpgradeHandlerThread extends Handler {

        /**
         * Runs on whatever looper it is given; here that is mHandlerThread's, so the 25-second
         * wait never blocks the main thread.
         */
        public UpgradeHandlerThread(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLERTHREAD_CODE) {
                LogTool.e("---------> HANDLERTHREAD_CODE<--------------");
                // Failure is reported back through mUIHandler, so the teardown and the dialog
                // happen on the main thread.
                mUIHandler.sendEmptyMessage(BluetoothUtilHelper.MSG_UI_UPGRADE_FAILED);
            }
        }
    }


    /**
     * Builds and shows the exit confirmation. The cancel button, labelled with upgrade_exit_yes,
     * ends the screen, while the OK button, labelled upgrade_exit_no, only closes the dialog.
     */
    private void initExitUpgradeDialog() {
        HarmanLog.e("eric1", "-----------> init 了");
        try {
            mExitUpgradeDialog = new ExitUpgradeDialog(this);
            HarmanLog.e("eric1", "-----------> init show 了");
            mExitUpgradeDialog.show();
            HarmanLog.e("eric1", "-----------> init show ......了");
            mExitUpgradeDialog.setCanceledOnTouchOutside(false);
            mExitUpgradeDialog.setValue(getResources().getString(R.string.upgrade_exit_content));
            mExitUpgradeDialog.setCancelBtnContent(getResources().getString(R.string.upgrade_exit_yes));
            mExitUpgradeDialog.setOkBtnContent(getResources().getString(R.string.upgrade_exit_no));
            mExitUpgradeDialog.setDialogStyleBClickListener(new DialogStyleBClickListener() {

                @Override
                public void onOKClick(String result) {
                    mExitUpgradeDialog.dismiss();
                    // Nulling the field lets the next back press build a new dialog.
                    mExitUpgradeDialog = null;
                }

                @Override
                public void onCancelClick(String result) {
                    // Leaving cancels the timeout thread before finishing; onDestroy then handles
                    // the rest of the teardown.
                    closeHandlerThread();
                    mExitUpgradeDialog.dismiss();
                    finish();
                }
            });
        } catch (Exception e2) {
        }

        // The dialog's own back handling closes it and clears the field, just as its OK button
        // does.
        mExitUpgradeDialog.setBackListener(new ExitUpgradeDialog.BackPressListener() {
            @Override
            public void onDialogBack() {
                mExitUpgradeDialog.dismiss();
                mExitUpgradeDialog = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        HarmanLog.e("eric1", "-----------> dialog:" + (mExitUpgradeDialog == null));
        if (mExitUpgradeDialog == null) {
            initExitUpgradeDialog();
        } else if (mExitUpgradeDialog != null && mExitUpgradeDialog.isShowing()) {
            HarmanLog.e(TAG, "");
            mExitUpgradeDialog.dismiss();
            mExitUpgradeDialog = null;
        }

    }
}
